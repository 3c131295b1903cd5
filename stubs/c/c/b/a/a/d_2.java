// Stand-in for the ad SDK's ad request (ad services are not rebuilt); d_2.a is its builder.
package c.c.b.a.a;

public class d_2 {
    /** What the ad service is handed for this request. */
    public final Object a = this;

    public static class a {
        public d_2 a() {
            return new d_2();
        }
    }
}
