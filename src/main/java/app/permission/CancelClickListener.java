/*
 * Cancels the dialog on any button press. A single stateless shared instance, INSTANCE, can serve
 * every dialog.
 */
package app.permission;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
