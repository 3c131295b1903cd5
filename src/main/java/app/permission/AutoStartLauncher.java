/*
 * Handles a dialog button press in three steps: it records in default shared preferences that the
 * autostart question was asked, tries to open a manufacturer's autostart settings screen chosen
 * from Build.MANUFACTURER, and then launches the component given to the constructor. The two
 * launch attempts sit in separate try blocks, so a failure in the vendor step is logged and does
 * not stop the second launch. One click can therefore start two activities. The activity, package
 * and class are final fields set at construction and only read afterwards.
 */
package app.permission;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.mivino.motionsensoralarm.DashboardActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AutoStartLauncher implements DialogInterface.OnClickListener {
    public final DashboardActivity activity;
    public final String componentClass;
    public final String componentPackage;

    public AutoStartLauncher(DashboardActivity dashboardActivity, String componentPackage, String componentClass) {
        this.activity = dashboardActivity;
        this.componentPackage = componentPackage;
        this.componentClass = componentClass;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            DashboardActivity dashboardActivity = this.activity;
            // A null activity makes the null check throw, and the catch below logs it so the click
            // never crashes. The second block then fails on the same null and logs again.
            if (dashboardActivity == null) {
                Intrinsics.checkNotNullParameter(dashboardActivity, "context");
                throw null;
            }

            // The flag is written before any launch is tried, so it is set even when no settings
            // screen opens. commit writes synchronously, and its boolean result is ignored.
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(dashboardActivity);

            if (defaultSharedPreferences != null) {
                SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                edit.putBoolean("autostart_permission_asked", true);
                edit.commit();
            }

            // Vendor-specific autostart settings screens
            Intent intent = new Intent();
            // Matching ignores case (the third argument is true), so "Xiaomi" and "XIAOMI" both
            // take the first branch. Any other maker leaves the intent without a component.
            String manufacturer = Build.MANUFACTURER;
            if (StringsKt.equals("xiaomi", manufacturer, true)) {
                Log.d(DashboardActivity.getLogTag(), "onClick:xiomi ");
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if (StringsKt.equals("oppo", manufacturer, true)) {
                Log.d(DashboardActivity.getLogTag(), "onClick: oppo");
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if (StringsKt.equals("vivo", manufacturer, true)) {
                Log.d(DashboardActivity.getLogTag(), "onClick: vivo");
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            }

            // The intent is started only when at least one activity resolves with
            // MATCH_DEFAULT_ONLY, which keeps a missing vendor screen from raising
            // ActivityNotFoundException.
            if (this.activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                this.activity.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(DashboardActivity.getLogTag(), "onClick: ", e);
        }
        // Runs whether or not the vendor screen was started. The caller-supplied component is
        // launched directly with no resolve check, so a missing target lands in the
        // ActivityNotFoundException catch.
        try {
            Intent intent2 = new Intent();
            intent2.setComponent(new ComponentName(this.componentPackage, this.componentClass));
            this.activity.startActivity(intent2);
            Log.d(DashboardActivity.getLogTag(), "onClick: 000000");
        } catch (ActivityNotFoundException e2) {
            Log.e(DashboardActivity.getLogTag(), "Failed to launch AutoStart Screen ", e2);
        } catch (Exception e3) {
            Log.e(DashboardActivity.getLogTag(), "Failed to launch AutoStart Screen ", e3);
        }
    }
}
