/*
 * Drives the alarm app end to end under Robolectric: DashboardActivity's password dialog and
 * arming countdown, MotionSensorService's response to shadow accelerometer events,
 * RingAlarmService's playback and self-stop, and the restart path from a removed task through an
 * AlarmManager alarm to ServiceStarterReceiver. All tests share the shadow main looper, which they
 * advance in shadow time to run delayed work. The default SharedPreferences hold the state that
 * passes between the activity and the services: motion_alarm_switch, motion_alarm_password and
 * motion_sensitivity_value. The tests observe services through the application's queue of started
 * services rather than by calling into them.
 */
package com.mivino.motionsensoralarm

import android.app.AlarmManager
import android.app.Dialog
import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AlarmTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    private val looper = shadowOf(Looper.getMainLooper())

    @Before
    fun giveTheHostsParts() {
        // Robolectric's MediaPlayer rejects a data source it has no media info for. This provider
        // answers for every source with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // The shadow SensorManager starts with no sensors, so without this
        // getDefaultSensor(TYPE_ACCELEROMETER) would give null, both in shake and to any code that
        // asks for the accelerometer.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
    }

    private fun launch(): DashboardActivity {
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // Runs the work the activity posts during launch for up to 8 seconds of shadow time.
        // Clearing the started services afterwards leaves only the ones a test's own taps start.
        looper.idleFor(Duration.ofSeconds(8))
        shadowOf(app).clearStartedServices()
        return activity
    }

    private fun tapSwitch(activity: DashboardActivity) {
        activity.findViewById<View>(R.id.ll_switch_dashboard).performClick()
        // Gives the work the click posts one second of shadow time to run.
        looper.idleFor(Duration.ofSeconds(1))
    }

    private fun enterPassword(password: String): Dialog {
        // Acts on whichever dialog was shown last, so the caller must have just opened the
        // password dialog.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.password_et_dialog).setText(password)
        dialog.findViewById<Button>(R.id.btn_dialog_done).performClick()
        looper.idleFor(Duration.ofSeconds(1))
        return dialog
    }

    private fun label(activity: DashboardActivity) =
        activity.findViewById<TextView>(R.id.tv_text_switch_dash_board).text.toString()

    private fun startMotionService(): ServiceController<MotionSensorService> {
        // commit() writes synchronously, so the service sees the switch on as soon as it starts;
        // events that arrive while the switch is off are ignored.
        prefs.edit().putBoolean("motion_alarm_switch", true).commit()
        // startCommand(0, 1) delivers the intent with no flags and start id 1, as a first start
        // would.
        return Robolectric.buildService(MotionSensorService::class.java, Intent(app, MotionSensorService::class.java))
            .create().startCommand(0, 1)
    }

    /** Sends one window and the event that evaluates it, the magnitude moving by step each time. */
    private fun shake(step: Float, events: Int = 52) {
        val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // Even-numbered events carry gravity plus step on z, and odd-numbered ones plain gravity,
        // so the magnitude swings by step from one event to the next. With step 5f it alternates
        // between about 14.81 and 9.81.
        repeat(events) { n ->
            val z = SensorManager.GRAVITY_EARTH + if (n % 2 == 0) step else 0f
            // Timestamps run 1, 2, … events, so they always increase and never start at zero.
            shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(0f, 0f, z)).setTimestamp(n + 1L).build())
        }
    }

    /**
     * Pairs each started service's class name with its action, so a stop request appears as
     * (class, STOP_ACTION).
     */
    private fun startedServices() = shadowOf(app).allStartedServices.map { it.component?.className to it.action }

    @Test
    fun firstTapSetsThePasswordAndLeavesTheSwitchOff() {
        val activity = launch()
        tapSwitch(activity)
        assertEquals("Set Your Password", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title_text_dialog_password).text)
        // An empty password saves nothing, so the password stays unset and the next tap asks
        // again.
        enterPassword("")
        assertNull(prefs.getString("motion_alarm_password", null))

        tapSwitch(activity)
        // A non-empty password closes the dialog and is stored, but it only sets the password: the
        // alarm stays disarmed.
        assertFalse(enterPassword("1234").isShowing)

        assertEquals("1234", prefs.getString("motion_alarm_password", null))
        assertFalse(prefs.getBoolean("motion_alarm_switch", false))
        assertEquals("Activate Sensor Alarm", label(activity))
    }

    @Test
    fun armCountsDownThenSavesTheSwitchAndStartsTheServiceInForeground() {
        // With a password already stored, the first tap arms the alarm instead of asking for a
        // password.
        prefs.edit().putString("motion_alarm_password", "1234").commit()
        val activity = launch()
        tapSwitch(activity)
        assertEquals("Deactivate Sensor Alarm", label(activity))
        // Arming starts a 7-second countdown before anything is saved.
        assertTrue(activity.findViewById<TextView>(R.id.alarm_counter_message).text.endsWith("7 seconds"))

        // A tap during the countdown only shows a toast. It neither cancels the countdown nor
        // saves the switch early.
        tapSwitch(activity)
        assertEquals(activity.getString(R.string.couunter_is_running), ShadowToast.getTextOfLatestToast())
        assertFalse(prefs.getBoolean("motion_alarm_switch", false))

        // Seven seconds of shadow time let the countdown finish, which saves the switch and starts
        // MotionSensorService.
        looper.idleFor(Duration.ofSeconds(7))
        assertTrue(prefs.getBoolean("motion_alarm_switch", false))
        val started = shadowOf(app).nextStartedService
        assertEquals(MotionSensorService::class.java.name, started.component!!.className)
        // Robolectric only records the start, so the service is built from the recorded intent to
        // check that it posts a foreground notification.
        val service = Robolectric.buildService(MotionSensorService::class.java, started).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
    }

    @Test
    fun motionOverTheThresholdStartsTheRing() {
        startMotionService()
        // A swing of 5 exceeds the default threshold, so one full window starts RingAlarmService.
        shake(5f)
        assertEquals(RingAlarmService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun motionUnderTheThresholdRingsNothingUntilTheSensitivityLowersIt() {
        startMotionService()
        // Swings of 0.15 stay under the default threshold, so no start is recorded.
        shake(0.15f)
        assertNull(shadowOf(app).nextStartedService)

        // Raising motion_sensitivity_value to 300 lowers the threshold, and the next window of the
        // same swings now rings. This shows the service reads the value while running, not only
        // when it starts.
        prefs.edit().putInt("motion_sensitivity_value", 300).commit()
        shake(0.15f)
        assertEquals(RingAlarmService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun eventsWhileTheSwitchIsOffAreNotCounted() {
        startMotionService()
        // The switch is turned off after the start, 51 events arrive while it is off, and one more
        // arrives once it is back on. Had the off events counted, those 52 would fill a window and
        // ring, as shake(5f) does.
        prefs.edit().putBoolean("motion_alarm_switch", false).commit()
        shake(5f, 51)
        prefs.edit().putBoolean("motion_alarm_switch", true).commit()
        shake(5f, 1)
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun theSensorListenerIsRegisteredOnceRemovedOnDestroyAndBackOnAStickyRestart() {
        // A second start command, with id 2, reaches the same service. Had the service registered
        // its listener again, each of the 26 events would count twice, making 52 and ringing; no
        // ring shows there is a single registration.
        val controller = startMotionService().startCommand(0, 2)
        shake(5f, 26)
        assertNull(shadowOf(app).nextStartedService)

        // After destroy, a full window rings nothing, so onDestroy unregisters the listener.
        controller.destroy()
        shake(5f)
        assertNull(shadowOf(app).nextStartedService)

        // The system restarts a sticky service with a null intent.
        val restarted: Service = Robolectric.buildService(MotionSensorService::class.java).create().get()
        // Calling onStartCommand directly must register the listener again, as the ring after the
        // next full window shows.
        restarted.onStartCommand(null, 0, 1)
        shake(5f)
        assertEquals(RingAlarmService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun ringPlaysLoopingAtMaxVolumeAndKeepsItThere() {
        // RingAlarmService stops itself while the switch is off (see the next test), so the switch
        // is turned on first.
        prefs.edit().putBoolean("motion_alarm_switch", true).commit()
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Silent mode is set before create to check that the service puts the ringer back to
        // normal.
        audio.ringerMode = AudioManager.RINGER_MODE_SILENT
        val controller = Robolectric.buildService(RingAlarmService::class.java).create()
        // The player exists and is playing after create alone, so playback starts in onCreate.
        val player = controller.get().mediaPlayer!!
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        assertTrue(player.isPlaying && player.isLooping)
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.ringerMode)
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        // The volume, lowered to 1, is back at maximum within 300 ms of shadow time, so the
        // service restores STREAM_MUSIC while ringing.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0)
        looper.idleFor(Duration.ofMillis(300))
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        controller.destroy()
        // END is the player's state after release(), so destroying the service releases the
        // player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun ringStopsItselfWithTheSwitchOffOrOnStopAction() {
        // Preferences start empty in every test, so the switch reads off and the service stops
        // itself after create alone.
        val off = Robolectric.buildService(RingAlarmService::class.java).create().get()
        assertTrue(shadowOf(off).isStoppedBySelf)

        prefs.edit().putBoolean("motion_alarm_switch", true).commit()
        // Even with the switch on, a start command carrying STOP_ACTION makes the service stop
        // itself.
        val stopIntent = Intent(app, RingAlarmService::class.java).setAction("STOP_ACTION")
        val stopped = Robolectric.buildService(RingAlarmService::class.java, stopIntent).create().startCommand(0, 1).get()
        assertTrue(shadowOf(stopped).isStoppedBySelf)
    }

    @Test
    fun disarmNeedsTheStoredPasswordThenStopsBothServices() {
        // With a password stored and the switch on, the tap asks for the password in order to
        // disarm.
        prefs.edit().putString("motion_alarm_password", "1234").putBoolean("motion_alarm_switch", true).commit()
        val activity = launch()
        tapSwitch(activity)
        assertEquals("Enter Your Password", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title_text_dialog_password).text)

        // A wrong password sets an error on the field, keeps the dialog open and leaves the alarm
        // armed.
        val dialog = enterPassword("0000")
        assertEquals("Wrong Password", dialog.findViewById<EditText>(R.id.password_et_dialog).error)
        assertTrue(dialog.isShowing)
        assertTrue(prefs.getBoolean("motion_alarm_switch", false))

        enterPassword("1234")
        assertFalse(dialog.isShowing)
        assertFalse(prefs.getBoolean("motion_alarm_switch", true))
        assertEquals("Activate Sensor Alarm", label(activity))
        // Both stops arrive as start commands that carry STOP_ACTION.
        val stops = startedServices()
        assertTrue(stops.contains(RingAlarmService::class.java.name to "STOP_ACTION"))
        assertTrue(stops.contains(MotionSensorService::class.java.name to "STOP_ACTION"))
    }

    @Test
    fun removedTaskRestartsTheMotionServiceThroughTheReceiver() {
        val service = startMotionService().get()
        // onTaskRemoved, called directly with an empty intent, schedules an alarm whose
        // PendingIntent carries the motionSensor.Service_Starter broadcast.
        service.onTaskRemoved(Intent())
        val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarm = shadowOf(alarmManager).peekNextScheduledAlarm()!!
        assertEquals("motionSensor.Service_Starter", shadowOf(alarm.operation).savedIntent.action)

        // Firing the alarm sends the broadcast, and idling the looper delivers it to
        // ServiceStarterReceiver, which starts the service again.
        shadowOf(alarmManager).fireAlarm(alarm)
        looper.idle()
        assertEquals(MotionSensorService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
