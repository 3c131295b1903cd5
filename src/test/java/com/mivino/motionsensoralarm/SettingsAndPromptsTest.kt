/*
 * Covers the settings dialog opened from DashboardActivity and the permission prompts shown at
 * launch. Helpers find dialogs through ShadowDialog, click their buttons and drain the main
 * looper, and they tell the shadow PackageManager which intents resolve, so vendor screens and web
 * fallbacks can be reached. Results are checked in the default SharedPreferences, in the
 * activity's queue of started activities and in toasts. ShadowBuild sets the manufacturer, which
 * decides which vendor prompt appears.
 */
package com.mivino.motionsensoralarm

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsAndPromptsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    private fun launch() = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()

    private fun openSettings(activity: DashboardActivity): Dialog {
        activity.findViewById<View>(R.id.setting).performClick()
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Picks the most recently shown AlertDialog whose message matches, since several prompts can
     * be open at once. last() throws NoSuchElementException when none matches, and the cast throws
     * if any shown dialog is not an AlertDialog.
     */
    private fun prompt(message: String) = ShadowDialog.getShownDialogs()
        .map { it as AlertDialog }.last { (shadowOf(it) as ShadowAlertDialog).message == message }

    private fun click(dialog: AlertDialog, button: Int) {
        dialog.getButton(button).performClick()
        // Drains the main looper so the work the button queued runs before the checks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun resolves(intent: Intent) {
        // The package and class names only need to be present. Registering them makes the shadow
        // PackageManager resolve the intent, so a lookup for a handler finds one.
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "vendor"; name = "Screen" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(intent, info)
    }

    @Test
    fun settingsOpenAtOnceWithoutAnAd() {
        // No interstitial is loaded by default, so the settings dialog shows straight from the
        // click.
        val settings = openSettings(launch())
        assertTrue(settings.isShowing)
        assertTrue(settings.findViewById<View>(R.id.tv_change_sensitivity_setting) != null)
    }

    @Test
    fun settingsOpenWhenALoadedInterstitialCloses() {
        val activity = launch()
        // Marking the ad as loaded routes the click through it. i.Ad.c() closes the ad at once and
        // calls the listener, after which settings are open and showSettingsAfterAd is false.
        activity.interstitialAd.a_4.loaded = true
        val settings = openSettings(activity)
        assertTrue(settings.findViewById<View>(R.id.tv_change_sensitivity_setting) != null)
        assertFalse(activity.showSettingsAfterAd)
    }

    @Test
    fun sensitivityLabelTogglesTheSeekbarAndADragEndSavesIt() {
        val settings = openSettings(launch())
        val seekbar = settings.findViewById<SeekBar>(R.id.seekbar_sensitivity_setting_dialog)
        // The seekbar starts at 120 when no sensitivity has been saved.
        assertEquals(120, seekbar.progress)
        val label = settings.findViewById<View>(R.id.tv_change_sensitivity_setting)
        // Each click on the label switches the seekbar between visible and gone.
        label.performClick()
        assertEquals(View.VISIBLE, seekbar.visibility)
        label.performClick()
        assertEquals(View.GONE, seekbar.visibility)

        // Setting progress in code never calls onStopTrackingTouch, so the test calls it by hand.
        // That drag-end callback is what saves the value.
        seekbar.progress = 300
        shadowOf(seekbar).onSeekBarChangeListener.onStopTrackingTouch(seekbar)
        assertEquals(300, prefs.getInt("motion_sensitivity_value", 0))
    }

    @Test
    fun changePasswordNeedsTheOldOneAndMatchingNewOnes() {
        prefs.edit().putString("motion_alarm_password", "1234").commit()
        val settings = openSettings(launch())
        val label = settings.findViewById<TextView>(R.id.tv_change_password_setting)
        // Clicking the label shows the change-password fields.
        label.performClick()
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.change_password_ll_setting).visibility)
        val old = settings.findViewById<EditText>(R.id.old_password_et_setting_dialog)
        val new = settings.findViewById<EditText>(R.id.new_password_et_setting_dialog)
        val confirm = settings.findViewById<EditText>(R.id.confirm_password_et_setting_dialog)
        fun change(oldText: String, newText: String, confirmText: String) {
            old.setText(oldText); new.setText(newText); confirm.setText(confirmText)
            // The DONE editor action on the confirm field runs the password check.
            confirm.onEditorAction(EditorInfo.IME_ACTION_DONE)
        }

        change("0000", "5678", "5678")
        assertEquals("Enter Correct Old Password", old.error)
        change("1234", "5678", "8765")
        assertEquals(app.getString(R.string.password_missmatch), confirm.error)
        assertEquals("1234", prefs.getString("motion_alarm_password", null))
        // Blank new and confirm fields count neither as a change nor as a success: the password
        // and the label stay as they were.
        change("1234", "", "")
        assertEquals("1234", prefs.getString("motion_alarm_password", null))
        assertEquals(app.getString(R.string.change_password), label.text)

        // Only the right old password with a matching, non-empty new pair saves the change and
        // switches the label to the success text.
        change("1234", "5678", "5678")
        assertEquals("5678", prefs.getString("motion_alarm_password", null))
        assertEquals(app.getString(R.string.password_changed_successfully), label.text)
    }

    @Test
    fun shareFeedbackAndPrivacyStartTheirIntents() {
        val activity = launch()
        val settings = openSettings(activity)
        settings.findViewById<View>(R.id.tv_share_setting).performClick()
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND to "text/plain", share.action to share.type)

        settings.findViewById<View>(R.id.privacy_policy_terms).performClick()
        assertEquals("http://developer.example/app/privacy_policy.html", shadowOf(activity).nextStartedActivity.dataString)

        settings.findViewById<View>(R.id.feedback_settings).performClick()
        assertEquals("market://details?id=" + app.packageName, shadowOf(activity).nextStartedActivity.dataString)

        val web = "http://play.google.com/store/apps/details?id=" + app.packageName
        resolves(Intent(Intent.ACTION_VIEW, Uri.parse(web)))
        shadowOf(app).checkActivities(true)
        settings.findViewById<View>(R.id.feedback_settings).performClick()
        assertEquals(web, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun doNotDisturbPromptSavesItsFlagAndOpensPolicyAccess() {
        val activity = launch()
        // Accepting the do-not-disturb prompt saves its shown flag and opens the notification
        // policy access settings.
        click(prompt(app.getString(R.string.dnd_permission_message)), AlertDialog.BUTTON_POSITIVE)
        assertTrue(prefs.getBoolean("dnd permission shown", false))
        assertEquals("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS", shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun autostartPromptOnVendorDevicesLaunchesTheGivenScreenOrIsPutOff() {
        // The manufacturer decides which vendor prompts appear, and Robolectric resets it after
        // each test.
        ShadowBuild.setManufacturer("Xiaomi")
        launch()
        val autostart = prompt(app.getString(R.string.autostart_permission_desciption))
        // Declining closes the prompt without saving the asked flag, so the next launch shows it
        // again.
        click(autostart, AlertDialog.BUTTON_NEGATIVE)
        assertFalse(autostart.isShowing)
        assertFalse(prefs.getBoolean("autostart_permission_asked", false))

        // The second launch in the same test reads the same preferences, so the prompt reappears.
        val again = launch()
        click(prompt(app.getString(R.string.autostart_permission_desciption)), AlertDialog.BUTTON_POSITIVE)
        assertTrue(prefs.getBoolean("autostart_permission_asked", false))
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity",
            shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun batteryPromptOpensTheVendorPowerScreenWhenOneResolves() {
        ShadowBuild.setManufacturer("vivo")
        // This is registered before launch so that the vendor power-saving screen resolves when
        // the prompt's button is clicked.
        resolves(Intent().setClassName("com.iqoo.powersaving", "com.iqoo.powersaving.PowerSavingManagerActivity"))
        val activity = launch()
        click(prompt(app.getString(R.string.battery_saver_permission_msg_vivo)), AlertDialog.BUTTON_POSITIVE)
        assertTrue(prefs.getBoolean("battery_optimization_permission_asked", false))
        assertEquals("com.iqoo.powersaving.PowerSavingManagerActivity", shadowOf(activity).nextStartedActivity.component!!.className)
        // A toast then asks the user to turn the permission on.
        assertEquals(app.getString(R.string.turn_on_permission), ShadowToast.getTextOfLatestToast())
    }
}
