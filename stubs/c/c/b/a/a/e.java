// Stand-in for the ad SDK's ad size (ad services are not rebuilt); k is the banner size.
package c.c.b.a.a;

public class e {
    public static final e k = new e(320, 50);

    public final int width;
    public final int height;

    public e(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
