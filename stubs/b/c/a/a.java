// Stand-in for an outside error logger that ParcelUtils.remoteError calls: hands on to android.util.Log.
package b.c.a;

import android.util.Log;

public class a {
    /** Logs the error. */
    public static void c(String message, Throwable throwable) {
        Log.e(message, message, throwable);
    }
}
