/*
 * Runs a single on/off switch for a motion alarm, guarded by a password kept in default
 * SharedPreferences under "motion_alarm_password". Turning it on plays a short countdown on a
 * Handler, and only when the countdown ends does it write "motion_alarm_switch" = true and start
 * MotionSensorService. Turning it off clears that flag and sends stop requests to RingAlarmService
 * and MotionSensorService. That preference flag is the shared state: onCreate reads it to restore
 * the switch look, onClick reads it to decide whether to ask for the password, and
 * animateSwitchToggle flips it halfway through a shrink-and-grow animation. onCreate also shows
 * one-time permission prompts and sets up ads, and a settings dialog edits the sensitivity value
 * and the password.
 */
package com.mivino.motionsensoralarm

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import app.permission.AutoStartLauncher
import app.permission.BatteryOptimizationListener
import app.permission.CancelClickListener
import app.permission.InterstitialAdCallback
import app.permission.PermissionDialogListener
import c.c.b.a.a.d_2
import c.c.b.a.a.e
import c.c.b.a.a.f
import c.c.b.a.a.i

/**
 * Acts as its own click listener. onClick reacts only to the switch layout and the settings image,
 * and ignores every other id.
 */
class DashboardActivity : Activity(), View.OnClickListener {

    /**
     * Seconds left before the alarm is armed. startAlarmCountdown sets it to 7, and each tick
     * decrements it after showing it, so the message reads 7 down to 1 before arming.
     */
    private var countdownSeconds = 0
    /**
     * Bound in onCreate. The countdown dereferences it with !!, so startAlarmCountdown must not
     * run before that binding.
     */
    private var counterMessage: TextView? = null
    /**
     * Stays true while the countdown runs. onClick refuses the switch while it is set, so the user
     * cannot start a second countdown on top of the first.
     */
    private var counterRunning = false


    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_switch_dashboard -> {
                // During the countdown a tap only shows a toast. The switch state and the
                // preferences are left unchanged.
                if (counterRunning) {
                    Toast.makeText(this, getString(R.string.couunter_is_running), Toast.LENGTH_SHORT).show()
                } else {
                    val title: String?
                    val preferences = PreferenceManager.getDefaultSharedPreferences(this)
                    // With no stored password, every tap opens the set-password dialog, whatever
                    // the switch state is.
                    if (preferences?.getString("motion_alarm_password", null) == null) {
                        title = "Set Your Password"
                    } else {
                        // Only disarming asks for the password. For example, with a password
                        // stored and the flag false, the tap goes straight to the animation. With
                        // the flag true, the "Enter Your Password" dialog comes first.
                        if (preferences == null || !preferences.getBoolean("motion_alarm_switch", false)) {
                            animateSwitchToggle()
                            return
                        }
                        title = "Enter Your Password"
                    }
                    showPasswordDialog(title)
                }
            }
            R.id.setting -> {
                if (interstitialAd.a_4.b()) {//showing interstitial ad before the settings
                    // When a_4.b() returns true, this flag records that settings were requested
                    // and a_4.c() is called. Otherwise the settings dialog opens at once.
                    showSettingsAfterAd = true
                    interstitialAd.a_4.c()
                } else {
                    showSettingsDialog()
                }
            }
        }
    }

    /**
     * Must be assigned before stopAlarmServices runs, because that method reads it. onCreate
     * assigns it before restoring the switch state, and that step may call stopAlarmServices.
     */
    lateinit var interstitialAd :i
    @JvmField var showSettingsAfterAd = false

    /**
     * Set to true by the password dialog when the entered text matches the stored password.
     */
    var passwordVerified = false
    /**
     * Reassigned on every loadBannerAd call. After the settings dialog opens, it refers to the
     * dialog's banner rather than the activity's.
     */
    lateinit var adView :f



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_dashboard)


        // The views must be bound before the preference check below, which writes to switchLayout
        // and switchStatusText. Reading a lateinit property before assignment throws.
        switchStatusText = findViewById(R.id.tv_text_switch_dash_board)

        switchLayout = findViewById<LinearLayout>(R.id.ll_switch_dashboard).apply {
            setOnClickListener(this@DashboardActivity)
        }

        counterMessage = findViewById(R.id.alarm_counter_message)

        settingImage = findViewById<ImageView>(R.id.setting).apply { setOnClickListener(this@DashboardActivity) }


        adContainer = findViewById(R.id.banner_container)

        loadBannerAd(adContainer, "YOUR_BANNER_AD_UNIT_ID")

        interstitialAd  =  i(this@DashboardActivity)
        interstitialAd.a("YOUR_INTERSTITIAL_AD_UNIT_ID")
         var adRequest = d_2.a().a()
        interstitialAd.a_4.a(adRequest.a)
        // The callback receives this activity, presumably to act on showSettingsAfterAd once the
        // ad step finishes.
        interstitialAd.a(InterstitialAdCallback(this))

        // Restores the look from the stored flag. A true flag also restarts the countdown, which
        // writes the flag again and starts MotionSensorService about 7.5 seconds later.
        if (PreferenceManager.getDefaultSharedPreferences(this)?.getBoolean("motion_alarm_switch", false) == true) {
            switchLayout.background = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resources.getDrawable(R.drawable.circle_background, null)
            } else {
                resources.getDrawable(R.drawable.circle_background)
            }
            switchStatusText.text = "Deactivate Sensor Alarm"
            startAlarmCountdown()
        } else {
            // With the flag false, both services get stop requests, so nothing keeps running while
            // the switch shows as off.
            stopAlarmServices()
            switchStatusText.text = "Activate Sensor Alarm"
            switchLayout.background = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resources.getDrawable(R.drawable.circle_background_gray, null)
            } else {
                resources.getDrawable(R.drawable.circle_background_gray)
            }
        }

        // ask for Do Not Disturb access until it has been requested once
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // The key contains spaces and must match, character for character, the key written in
        // requestDndPermission. Otherwise this prompt appears on every create.
        if (preferences?.getBoolean("dnd permission shown", false) != true) {

            val detailedDescription = getString(R.string.dnd_permission_message)
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Permission Required")
            builder.setMessage(detailedDescription)
            builder.setPositiveButton("Let's Enable it", PermissionDialogListener(this, detailedDescription))
            val dialog = builder.create()
            dialog.show()
        }
        if (PreferenceManager.getDefaultSharedPreferences(this)?.getBoolean("autostart_permission_asked", false) != true) {
            val manufacturer = Build.MANUFACTURER

            // On these three manufacturers the asked flag is written by Continue, so "Later" brings
            // the dialog back on the next create. Elsewhere the flag is written at once.
            if (manufacturer.equals("Xiaomi", true) ||
                    manufacturer.equals("vivo", true) ||
                    manufacturer.equals("oppo", true)) {

                // The positive button hands AutoStartLauncher this activity plus a package name
                // and an activity class name. The asked flag is not written before this dialog is
                // shown.
                AlertDialog.Builder(this)
                        .setTitle(resources.getString(R.string.permission_required))
                        .setMessage(resources.getString(R.string.autostart_permission_desciption))
                        .setNegativeButton(resources.getString(R.string.later), CancelClickListener.INSTANCE)
                        .setPositiveButton(resources.getString(R.string.continue_), AutoStartLauncher(this, "com.miui.securitycenter"
                                , "com.miui.permcenter.autostart.AutoStartManagementActivity"))
                        .create()
                        .apply {
                            // setCancelable(false) runs last. Dialog cancels on an outside touch
                            // only while it is cancelable, so neither back nor an outside touch
                            // closes it and only the two buttons do.
                            setCanceledOnTouchOutside(true)
                            setCancelable(false)
                        }.show()

            } else {
                // The flag is written before the dialog appears, so Later and Continue both end
                // these prompts. Continue here only dismisses the dialog.
                val preferences2 = PreferenceManager.getDefaultSharedPreferences(this@DashboardActivity)
                if (preferences2 != null) {
                    val edit = preferences2.edit()
                    edit.putBoolean("autostart_permission_asked", true)
                    edit.commit()
                }
                AlertDialog.Builder(this)
                        .setTitle(resources.getString(R.string.permission_required))
                        .setMessage(resources.getString(R.string.autostart_permission_desciption))
                        .setNegativeButton(resources.getString(R.string.later), CancelClickListener.INSTANCE)
                        .setPositiveButton(resources.getString(R.string.continue_)) { dialog, _ -> dialog.dismiss() }
                        .create()
                        .apply {
                            setCanceledOnTouchOutside(true)
                            setCancelable(false)
                        }.show()
            }
        }

        // This activity never writes this flag itself, so the prompt returns on each create until
        // the flag is set.
        if (PreferenceManager.getDefaultSharedPreferences(this)?.getBoolean("battery_optimization_permission_asked", false) != true) {
            val manufacturer = Build.MANUFACTURER

            if (manufacturer.equals("vivo", true)) {

            } else if (manufacturer.equals("oppo", true)) {

            }
            val message = getString(R.string.battery_saver_permission_msg_vivo)


            Log.d(logTag, "askForAutoStart: " +
                    "oppo" +manufacturer +"-- "
            )

            // Shown to every manufacturer with the same message. The positive button gets a
            // BatteryOptimizationListener bound to this activity, and the buttons are the only way
            // out, as with the prompt above.
            AlertDialog.Builder(this)
                    .setTitle(resources.getString(R.string.permission_required))
                    .setMessage(message)
                    .setNegativeButton(resources.getString(R.string.later), CancelClickListener.INSTANCE)
                    .setPositiveButton(resources.getString(R.string.continue_), BatteryOptimizationListener(this))
                    .create()
                    .apply {
                        setCanceledOnTouchOutside(true)
                        setCancelable(false)
                    }.show()


            val intent = Intent()
            intent.setClassName("com.coloros.oppoguardelf"
                    , "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity")


        }
    }

    /**
     * Reached from outside only through requestDndPermissionFor. The flag is written first, so the
     * onCreate prompt stops even if the user leaves the settings screen without granting access.
     */
    private fun requestDndPermission() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        if (preferences != null) {
            val edit = preferences.edit()
            edit.putBoolean("dnd permission shown", true)
            edit.commit()
        }
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            TODO("VERSION.SDK_INT < M")
        }
        // The system settings screen opens only while policy access is still missing. Once access
        // is granted, this method just records the flag.
        if (!notificationManager.isNotificationPolicyAccessGranted) {
            startActivity(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
        }
    }

    /**
     * Each service receives stopService and then a fresh start intent whose action is
     * "STOP_ACTION". That intent reaches the service's onStartCommand, where it can end any work
     * still pending.
     */
    private fun stopAlarmServices() {

        if(interstitialAd.a_4.b()){
            interstitialAd.a_4.c()

        }

        Toast.makeText(this, "---", Toast.LENGTH_SHORT)

        stopService(Intent(this, RingAlarmService::class.java))


        var ringStopIntent = Intent(this, RingAlarmService::class.java)
        ringStopIntent.action = "STOP_ACTION"

        startService(ringStopIntent)

        stopService(Intent(this, MotionSensorService::class.java))


        var motionStopIntent = Intent(this, MotionSensorService::class.java)
        motionStopIntent.action = "STOP_ACTION"

        startService(motionStopIntent)
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        if (preferences?.getBoolean("motion_alarm_switch", false) == true) {
            stopService(Intent(this, MotionSensorService::class.java))


            var motionStopIntent = Intent(this, MotionSensorService::class.java)
            motionStopIntent.action = "STOP_ACTION"

            startService(motionStopIntent)
        }
    }

    /**
     * Intentionally empty. Callers reach it through notifyEmptyCallback.
     */
    private fun onEmptyAction() {
        //do nothing!
    }

    /**
     * These four views are lateinit and bound in onCreate. Any use before setContentView and the
     * lookups throws.
     */
    private lateinit var switchLayout :LinearLayout
    private lateinit var switchStatusText :TextView
    private lateinit var settingImage :ImageView
    private lateinit var adContainer :LinearLayout

    /**
     * Shrinks the switch horizontally to zero, flips the state while the switch is invisible, then
     * grows it back. The flag is read at the end of the shrink rather than at the start.
     */
    private fun animateSwitchToggle() {
        val animator1 = ObjectAnimator.ofFloat(switchLayout, "scaleX", 1f, 0f)
        val animator2 = ObjectAnimator.ofFloat(switchLayout, "scaleX", 0f, 1f)
        animator1.interpolator = DecelerateInterpolator()
        animator2.interpolator = AccelerateDecelerateInterpolator()
        animator1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                val preferences = PreferenceManager.getDefaultSharedPreferences(this@DashboardActivity)

                // A true flag means disarm: the flag is cleared, the view turns gray and the
                // services are stopped.
                if (preferences?.getBoolean("motion_alarm_switch", false) == true) {

                    if (preferences != null) {
                        val edit = preferences.edit()
                        edit.putBoolean("motion_alarm_switch", false)
                        edit.commit()
                    }
                    switchStatusText.text = "Activate Sensor Alarm"
                    switchLayout.background = resources.getDrawable(R.drawable.circle_background_gray)

                    stopAlarmServices()
                } else {
                    // Arming does not write the flag here. The countdown writes it at the end, so
                    // leaving during the countdown keeps the flag false.
                    switchLayout.background = resources.getDrawable(R.drawable.circle_background)
                    switchStatusText.text = "Deactivate Sensor Alarm"
                    startAlarmCountdown()
                }
                // Starting the grow animation from the shrink's end listener makes the two run one
                // after the other rather than together.
                animator2.start()
            }

        })
        animator1.start()
    }

    /**
     * Opens a dialog with no title that back cannot dismiss, so the Done button is the only way to
     * close it.
     */
    private fun showPasswordDialog(title: String) :Boolean{
        passwordVerified= false

        val passwordDialog= Dialog(this)

        passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        passwordDialog.setCancelable(false)
        passwordDialog.setContentView(R.layout.dialog_password)


        passwordDialog.findViewById<TextView>(R.id.title_text_dialog_password)
            .setText(title)

        var passwordText =
             passwordDialog.findViewById<EditText>(R.id.password_et_dialog)

         passwordDialog.findViewById<Button>(R.id.btn_dialog_done)
            .setOnClickListener { view->
                var enteredPassword =passwordText.text.toString()
                var preferences = PreferenceManager.getDefaultSharedPreferences(this)
                // With no stored password a non-empty entry becomes the password and the dialog
                // closes without toggling, so a second tap is needed to turn the alarm on.
                if (preferences?.getString("motion_alarm_password", null)==null) {
                    // An empty entry with no stored password saves nothing and still closes the
                    // dialog, so the next tap shows "Set Your Password" again.
                    if (preferences != null  && !TextUtils.isEmpty(enteredPassword)){
                        var edit = preferences.edit()
                        edit.putString("motion_alarm_password",enteredPassword)
                        edit.commit()
                    }
                } else {
                    // This branch is reached only when onClick asked for the password because the
                    // flag was true, so a match makes the toggle disarm the alarm.
                    if (preferences?.getString("motion_alarm_password", null) == enteredPassword){
                        passwordVerified = true
                        animateSwitchToggle()
                    }else{
                        // Returning early skips dismiss. The dialog stays open with the error
                        // shown until the right password is entered.
                        passwordText.error = "Wrong Password"
                        return@setOnClickListener
                    }
                }
                passwordDialog.dismiss()
        }

        // Stretches the dialog to full width. The window exists once setContentView has run, which
        // is what the !! relies on.
        passwordDialog.window!!.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
        passwordDialog.show()
        return passwordVerified
    }

    companion object {

        @JvmStatic val logTag = "mDAct"

        /**
         * Gives outside classes, such as the dialog listeners, a way to reach the private no-op
         * handler.
         */
        @JvmStatic fun notifyEmptyCallback(activity: DashboardActivity) = activity.onEmptyAction()

        @JvmStatic fun requestDndPermissionFor(activity: DashboardActivity) = activity.requestDndPermission()
    }

    /**
     * Creates a new f for the given container and adds it before calling a with the request. The
     * listener's a(Int) override shows the integer as a toast, and every other override is empty.
     */
    private fun loadBannerAd(layout: LinearLayout, adUnitId: String) {

        adView=f(this@DashboardActivity)
            adView.adSize= e.k
            adView.adUnitId= adUnitId
            layout.addView(adView)

            var adRequest = d_2.a().a()

        adView.a(adRequest)

        adView.setAdListener(object : c.c.b.a.a.b_2() {

                override fun I() {}

                override fun c() {}

                override fun d() {}

                override fun e() {}

                override fun a() {}

                override fun a(errorCode: Int) {
                    Toast.makeText(this@DashboardActivity, errorCode.toString(), Toast.LENGTH_SHORT).show()
                }
            })

    }

    /**
     * The index selects the action, and viewElement is cast to match it. Index 0 needs a SeekBar,
     * indexes 1 to 3 need a DashboardActivity, and a mismatched pair throws ClassCastException.
     * Any other index does nothing.
     */
    class ClickListener(var index: Int, var viewElement :Any) :  View.OnClickListener{
        override fun onClick(v: View?) {
            when(index){
                0->{
                    var showValue = viewElement as SeekBar
                    // Each tap flips the seekbar between shown and gone.
                    showValue.visibility = if (showValue.visibility==View.VISIBLE) View.GONE else View.VISIBLE
                }
                1->{
                    var context = viewElement as DashboardActivity
                    // The broad catch means a device with no app to open the link only logs the
                    // stack trace.
                    try {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.example/app/privacy_policy.html")))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                2->{
                    var context = viewElement as DashboardActivity
                    val share = Intent()
                    // A plain ACTION_SEND with text/plain lets the system pick the receiving app.
                    share.action = Intent.ACTION_SEND
                    share.putExtra(Intent.EXTRA_TEXT, "Hey check out \"Don't Touch My Phone: Anti-Theft\" app with Free & No Ads at: https://play.google.com/store/apps/details?id=com.mivino.motionsensoralarm")
                    share.type = "text/plain"
                    context.startActivity(share)
                }
                3->{
                    var context = viewElement as DashboardActivity
                    val uri = Uri.parse("market://details?id=" + context.packageName)
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    // NO_HISTORY keeps the store page off the back stack. NEW_DOCUMENT together
                    // with MULTIPLE_TASK opens it in a task separate from this app.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    try {
                        context.startActivity(goToMarket)
                    } catch (e: ActivityNotFoundException) {
                        context.startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + context.packageName)))
                    }

                }
            }

        }
    }

    //show settings dialog!
     fun showSettingsDialog() {
        // Builds a new dialog on every call. State carries over between openings only through
        // preferences, so each opening starts from the stored sensitivity and password.
        val settingsDialog = Dialog(this@DashboardActivity)
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

         settingsDialog.setContentView(R.layout.dialog_setting)

         var changePasswordText = settingsDialog.findViewById<TextView>(R.id.tv_change_password_setting)

         var shareText = settingsDialog.findViewById<TextView>(R.id.tv_share_setting)

         var tvChangeSensitivity =
              settingsDialog.findViewById<TextView>(R.id.tv_change_sensitivity_setting)

         var seekbar_sensitivity_setting_dialog =
              settingsDialog.findViewById<SeekBar>(R.id.seekbar_sensitivity_setting_dialog)

         var feedbackSettingsText = settingsDialog.findViewById<TextView>(R.id.feedback_settings)

         var linearLayout =
              settingsDialog.findViewById<LinearLayout>(R.id.change_password_ll_setting)
         var oldPasswordEditText =
              settingsDialog.findViewById<EditText>(R.id.old_password_et_setting_dialog)
         var newPasswordEditText =
              settingsDialog.findViewById<EditText>(R.id.new_password_et_setting_dialog)
         var confirmPasswordEditText =
              settingsDialog.findViewById<EditText>(R.id.confirm_password_et_setting_dialog)


        // 120 is the fallback both when preferences are null and when the key has never been
        // written.
        var currentSensitivity =120

        var preferences = PreferenceManager.getDefaultSharedPreferences(this)
        if (preferences!=null){
            currentSensitivity =
                preferences.getInt("motion_sensitivity_value", 120)
        }

            // Each tap on the label shows or hides the seekbar.
            tvChangeSensitivity.setOnClickListener(ClickListener(0, seekbar_sensitivity_setting_dialog))

             // SeekBar clamps the value to its own range, so a stored value outside it shows at
             // the nearest end.
             seekbar_sensitivity_setting_dialog.progress = currentSensitivity
             Log.d(logTag, " -thisone " + currentSensitivity)

             seekbar_sensitivity_setting_dialog.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

                 // Progress changes are only logged. The value is saved once, when the finger
                 // lifts.
                 override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                     Log.d(DashboardActivity.logTag, progress.toString() + " - " + seekBar)
                 }

                 override fun onStartTrackingTouch(seekBar: SeekBar) {}

                // Saving on release writes one value per drag instead of one per step.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    PreferenceManager.getDefaultSharedPreferences(this@DashboardActivity)
                            ?.edit().also { e ->
                                e?.putInt("motion_sensitivity_value", seekBar.progress)
                                e?.commit()
                            }
                }

             })


          settingsDialog.findViewById<TextView>(R.id.privacy_policy_terms)
            .setOnClickListener { view->
                try {
                    this@DashboardActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.example/app/privacy_policy.html")))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

         // The dialog carries its own banner, which replaces the adView reference held by the
         // activity.
         var bannerContainer= settingsDialog.findViewById<LinearLayout>(R.id.banner_container)
         loadBannerAd(bannerContainer, "YOUR_BANNER_AD_UNIT_ID")

         shareText.setOnClickListener(ClickListener(2, this))
         feedbackSettingsText.setOnClickListener(ClickListener(3, this))

        // The password section toggles open and closed. Opening it also resets the heading from
        // the success text back to the change-password label.
        changePasswordText.setOnClickListener {
            var visibility = linearLayout.visibility
            linearLayout.visibility = if (visibility == View.VISIBLE)
                View.GONE
            else {
                changePasswordText.text =this@DashboardActivity.getString(R.string.change_password)
                View.VISIBLE
            }
        }


        // The change runs when the IME's Done action fires on the confirm field. The other fields
        // submit nothing.
        confirmPasswordEditText.setOnEditorActionListener( object :TextView.OnEditorActionListener{
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // With no stored password, null never equals the typed text, so the
                    // old-password error always shows.
                    if (PreferenceManager.getDefaultSharedPreferences(this@DashboardActivity)?.getString("motion_alarm_password", null)
                            == oldPasswordEditText.text.toString()) {
                        if (newPasswordEditText.text.toString() == confirmPasswordEditText.text.toString()) {
                            val newPassword = confirmPasswordEditText.text.toString()
                            val preferences2 = PreferenceManager.getDefaultSharedPreferences(this@DashboardActivity)
                            // An empty new password that matches the confirmation saves nothing,
                            // shows no error and leaves the section open.
                            if (preferences2 != null && !TextUtils.isEmpty(newPassword)) {
                                val edit = preferences2.edit()
                                edit.putString("motion_alarm_password", newPassword)
                                edit.commit()
                                linearLayout.visibility= View.GONE
                                changePasswordText.text= this@DashboardActivity.getString(R.string.password_changed_successfully)
                            }
                        } else {
                            confirmPasswordEditText.error=this@DashboardActivity.getString(R.string.password_missmatch)
                        }
                    } else {
                        oldPasswordEditText.error= "Enter Correct Old Password"
                    }
                    // Returning true consumes Done, so the keyboard's default handling does not
                    // also run.
                    return true
                }

                return false
            }
        } )


        settingsDialog.window!!.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
        settingsDialog.show()
    }


    /**
     * Arms the alarm about 7.5 seconds after the call. The first tick runs at 500 ms, ticks
     * showing 7 to 1 follow at one-second steps, and the tick after 1 finds the count at 0 and
     * arms.
     */
    fun startAlarmCountdown() {
        countdownSeconds = 7
        counterRunning = true
        counterMessage!!.visibility = View.VISIBLE

        // The no-argument Handler posts to the calling thread's looper, which is the main thread
        // here, so the runnable can touch the views.
        var handler = Handler()
        handler.postDelayed(object :Runnable{
            override fun run() {
                if (countdownSeconds < 1) {
                    counterRunning = false
                    // The flag is written only now, so "motion_alarm_switch" stays false for the
                    // whole countdown.
                    PreferenceManager.getDefaultSharedPreferences(this@DashboardActivity)
                            ?.edit().also { e ->
                                e?.putBoolean("motion_alarm_switch", true)
                                e?.commit()
                            }
                    var motionIntent = Intent(this@DashboardActivity, MotionSensorService::class.java)
                    counterMessage!!.setVisibility(View.GONE)
                    // From Android O on, background service starts are restricted, so
                    // startForegroundService is used. The service is then expected to call
                    // startForeground soon after starting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(motionIntent)
                    } else {
                        startService(motionIntent)
                    }

                } else {
                    counterRunning = true
                    counterMessage!!.setText(getString(R.string.alarm_start_waiting_counter)+" "+ countdownSeconds + " seconds")
                    // The runnable reposts itself. The decrement below still happens before that
                    // next run, because the post only queues it.
                    handler.postDelayed(this, 1000)

                    countdownSeconds--
                }
            }
        },500)
    }


}
