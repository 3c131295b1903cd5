/*
 * Routes a dialog button press by comparing the stored message with two string resources. The
 * autostart message calls notifyEmptyCallback and the do-not-disturb message calls
 * requestDndPermissionFor; any other message does nothing.
 */
package app.permission;

import android.content.DialogInterface;

import com.mivino.motionsensoralarm.DashboardActivity;
import com.mivino.motionsensoralarm.R;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final DashboardActivity activity;
    public final String message;

    public PermissionDialogListener(DashboardActivity dashboardActivity, String message) {
        this.activity = dashboardActivity;
        this.message = message;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // The comparison is exact against the resource text for the current configuration, so the
        // message must come from the same resource. A null message throws here.
        if (this.message.equals(this.activity.getString(R.string.autostart_permission_message))) {
            DashboardActivity.notifyEmptyCallback(this.activity);
        } else if (this.message.equals(this.activity.getString(R.string.dnd_permission_message))) {
            DashboardActivity.requestDndPermissionFor(this.activity);
        }

    }
}
