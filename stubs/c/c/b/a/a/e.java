// Stand-in for the ad SDK's ad size (ad services are not rebuilt); k is the banner size.
package c.c.b.a.a;

public class e {
    public static final e k = new e();
}
