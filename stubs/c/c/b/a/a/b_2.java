// Stand-in for the ad SDK's ad listener (ad services are not rebuilt): every callback does nothing.
package c.c.b.a.a;

public class b_2 {
    /** The ad was closed. */
    public void a() {
    }

    /** The ad failed to load, with its error code. */
    public void a(int errorCode) {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void I() {
    }
}
