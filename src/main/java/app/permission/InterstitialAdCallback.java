/*
 * Reacts to two callbacks of its base type. a() builds a new request, hands its a value to the a_4
 * member of the activity's interstitialAd, and then opens the settings dialog if the activity
 * flagged it. a(int) toasts the error code. The remaining callbacks do nothing.
 */
package app.permission;

import android.widget.Toast;

import c.c.b.a.a.i;

import com.mivino.motionsensoralarm.DashboardActivity;

import kotlin.jvm.internal.Intrinsics;

public final class InterstitialAdCallback extends c.c.b.a.a.b_2 {
    public final DashboardActivity activity;

    public void a() {
        i interstitialAd = this.activity.interstitialAd;
        if (interstitialAd == null) {
            Intrinsics.throwUninitializedPropertyAccessException("interstitialAd");
            throw null;
        }
        c.c.b.a.a.d_2 request = new c.c.b.a.a.d_2.a().a();
        interstitialAd.a_4.a(request.a);
        DashboardActivity dashboardActivity = this.activity;
        // Clearing the flag before showing the dialog means each time the flag is set, the dialog
        // opens on only one a() call.
        if (dashboardActivity.showSettingsAfterAd) {
            dashboardActivity.showSettingsAfterAd = false;
            dashboardActivity.showSettingsDialog();
        }
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public InterstitialAdCallback(DashboardActivity dashboardActivity) {
        this.activity = dashboardActivity;
    }

    public void a(int errorCode) {
        Toast.makeText(this.activity, "" + errorCode, Toast.LENGTH_SHORT).show();
    }

    public void I() {
    }

}
