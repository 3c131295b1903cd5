// Stand-in for an outside plain type that ParcelUtils.putChecked passes and stores.
package c.c.b.a.e.a;

public class nh1 {
}
