// Stand-in for an outside Kotlin-runtime helper: hands on to kotlin-stdlib's Intrinsics.
package d.f.a;

import kotlin.jvm.internal.Intrinsics;

public class a {
    /** Throws for the null parameter with this name. */
    public static void a(String parameterName) {
        Intrinsics.checkNotNullParameter(null, parameterName);
    }

    /** Throws for the lateinit property with this name, read before it was set. */
    public static void b(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
