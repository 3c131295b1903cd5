// Stand-in for the outside binder interface that ParcelUtils reads from a parcel.
package c.c.b.a.c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface a extends IInterface {
    abstract class a_2 extends Binder implements a {
        public static final String DESCRIPTOR = "c.c.b.a.c.a";

        /** Turns a binder into the interface: its own local object, else a proxy; null for null. */
        public static a a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof a) {
                return (a) local;
            }
            return () -> binder;
        }
    }
}
