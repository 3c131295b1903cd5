// Stand-in for an outside Kotlin-runtime helper: hands on to kotlin-stdlib and android.util.Log.
package b.c.a;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public class a {
    public static boolean a(String first, String second, boolean ignoreCase) {
        return StringsKt.equals(first, second, ignoreCase);
    }

    /** Throws when value is null, naming it. */
    public static void a(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /** Logs the error. */
    public static void c(String message, Throwable throwable) {
        Log.e(message, message, throwable);
    }
}
