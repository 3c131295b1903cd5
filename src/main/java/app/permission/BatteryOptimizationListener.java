/*
 * Handles a dialog button press by marking in default shared preferences that the
 * battery-optimization question was asked. It then opens a manufacturer's power settings screen
 * when one resolves, and shows a long toast with the turn_on_permission string. Any exception
 * anywhere in this sequence is logged under an empty tag and swallowed.
 */
package app.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.mivino.motionsensoralarm.DashboardActivity;
import com.mivino.motionsensoralarm.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class BatteryOptimizationListener implements DialogInterface.OnClickListener {
    public final DashboardActivity activity;

    public BatteryOptimizationListener(DashboardActivity dashboardActivity) {
        this.activity = dashboardActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            DashboardActivity dashboardActivity = this.activity;
            // A null activity takes the else branch, whose null check throws. The catch at the
            // bottom then logs it.
            if (dashboardActivity != null) {
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(dashboardActivity);

                if (defaultSharedPreferences != null) {
                    SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                    edit.putBoolean("battery_optimization_permission_asked", true);
                    edit.commit();
                }
                // Vendor-specific power saving settings screens
                Intent intent = new Intent();
                String manufacturer = Build.MANUFACTURER;
                // The xiaomi branch only logs and sets no target, so on those devices the intent
                // is still the bare one built above.
                if (StringsKt.equals("xiaomi", manufacturer, true)) {
                    Log.d(DashboardActivity.getLogTag(), "onClick:xiomi ");
                } else if (StringsKt.equals("oppo", manufacturer, true)) {
                    Log.d(DashboardActivity.getLogTag(), "onClick: oppo");
                    // setClassName fills the same component slot that a ComponentName would;
                    // makers not listed leave it unset.
                    intent.setClassName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");
                } else if (StringsKt.equals("vivo", manufacturer, true)) {
                    Log.d(DashboardActivity.getLogTag(), "onClick: vivo");
                    intent.setClassName("com.iqoo.powersaving", "com.iqoo.powersaving.PowerSavingManagerActivity");
                }
                // The toast appears only when the settings screen was actually started, so the
                // hint never shows when nothing opened.
                if (this.activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                    this.activity.startActivity(intent);
                    Toast.makeText(this.activity, this.activity.getString(R.string.turn_on_permission), Toast.LENGTH_LONG).show();
                }
            } else {
                Intrinsics.checkNotNullParameter(dashboardActivity, "context");
                throw null;
            }
        } catch (Exception e) {
            Log.e("", "onClick: ", e);
        }
    }
}
