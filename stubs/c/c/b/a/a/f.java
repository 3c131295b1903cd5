// Stand-in for the ad SDK's banner view (ad services are not rebuilt): a plain empty View that
// keeps its size and unit id; no ad is ever served.
package c.c.b.a.a;

import android.content.Context;
import android.view.View;

public class f extends View {
    private e adSize;
    private String adUnitId;

    public f(Context context) {
        super(context);
    }

    public e getAdSize() {
        return adSize;
    }

    public void setAdSize(e adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Ignores the listener, whereas the ad SDK's banner view keeps it and calls it.
     */
    public void setAdListener(b_2 adListener) {
    }

    /** Requests an ad; the stand-in reaches no ad service. */
    public void a(d_2 request) {
    }
}
