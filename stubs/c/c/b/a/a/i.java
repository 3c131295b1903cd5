// Stand-in for the ad SDK's interstitial ad (ad services are not rebuilt). No ad is ever loaded
// unless a test sets a_4.loaded itself; showing a loaded ad closes it at once, which calls the
// listener's a().
package c.c.b.a.a;

import android.content.Context;

public class i {
    public final Ad a_4 = new Ad();
    private b_2 listener;

    public i(Context context) {
    }

    /** Sets the ad unit id; the stand-in serves no unit. */
    public void a(String adUnitId) {
    }

    /** Sets the listener. */
    public void a(b_2 listener) {
        this.listener = listener;
    }

    public class Ad {
        public boolean loaded;

        /** Requests an ad; the stand-in reaches no ad service, so none loads. */
        public void a(Object request) {
        }

        /** Whether an ad is loaded. */
        public boolean b() {
            return loaded;
        }

        /** Shows the loaded ad, which the stand-in closes at once. */
        public void c() {
            if (!loaded) {
                return;
            }
            // Closes at once, whereas the ad SDK's interstitial fires its close callback only when
            // the user dismisses it.
            loaded = false;
            if (listener != null) {
                listener.a();
            }
        }
    }
}
