/*
 * Runs a foreground service that watches the accelerometer and starts RingAlarmService when motion
 * is above a sensitivity the user sets. onStartCommand checks the motion_alarm_switch preference
 * and the intent action, posts the ongoing notification, then registers sensorListener for
 * accelerometer events at the fastest rate. Readings come in through forwardSensorEvent to
 * processSensorEvent. That method turns each reading into a smoothed change in acceleration
 * magnitude and judges the average change once per 50-event window. onStartCommand reseeds the
 * filter fields, and the window counters reset after each judgment; onTaskRemoved schedules a
 * broadcast two seconds later, and onDestroy unregisters the listener.
 */
package com.mivino.motionsensoralarm

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ContentValues.TAG
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.preference.PreferenceManager
import android.util.Log
import app.permission.MotionSensorListener
import kotlin.math.abs
import kotlin.math.sqrt

class MotionSensorService : Service() {
    private lateinit var sensorManager: SensorManager
    private var sensor: Sensor? = null
    /**
     * Holds a copy of the latest reading, separate from the event's own array.
     */
    private var lastValues: FloatArray? = null

    // High-pass filter parameters
    private var smoothedDelta: Double = 0.0

    /**
     * Length of the acceleration vector for the latest reading; previousMagnitude holds the one
     * before it.
     */
    private var magnitude: Double = 0.0
    private var previousMagnitude: Double = 0.0

    private var sampleCount = 0
    /**
     * Counted in events, not time, so the time a window spans depends on how fast the device
     * delivers readings at SENSOR_DELAY_FASTEST.
     */
    private val windowSize = 50
    private var deltaSum = 0.0
    private var averageDelta = 0.0  // CALCULATE AVERAGE DELTA
    /**
     * The same instance is registered in onStartCommand and unregistered in onDestroy, so the two
     * calls match.
     */
    private val sensorListener = MotionSensorListener(this)

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // Exit function if feature is not enabled
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // When the switch is off, any start request tears the service down before a notification
        // is posted or the sensor is touched.
        if (prefs?.getBoolean("motion_alarm_switch", false) != true) {
            stopForeground(true)
            stopSelf()
            return START_STICKY
        }

        // Stop the service if STOP_ACTION is called; other actions are ignored
        if (intent?.action != null) {
            // Returning here skips the notification and sensor setup for any other action.
            if (intent.action != "STOP_ACTION") {
                return START_STICKY
            }
            stopForeground(true)
            Log.d(TAG, "stopping")
            stopSelf()
            return START_STICKY
        }

        // Exit function if feature is not enabled
        if (prefs.getBoolean("motion_alarm_switch", false) != true) {
            stopSelf()
            return START_STICKY
        }


        // On API 26 and later a channel must exist before startForeground; IMPORTANCE_NONE keeps
        // the ongoing notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "motionsensor",
                "Motion Sensor Service", NotificationManager.IMPORTANCE_NONE
            )
            channel.lightColor = Color.BLUE
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE


            val manager = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            manager.createNotificationChannel(channel)
            val notificationBuilder = Notification.Builder(this, "motionsensor")
            val notification = notificationBuilder
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_vibration_light_blue_900_24dp)
                .setContentTitle("App is running in background")
                .setPriority(Notification.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build()
            // The notification id is 2 on this branch and 1 on the older branch below.
            startForeground(2, notification)
        } else {
            startForeground(
                1,
                Notification()
            )
        }

        // check for motion
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

        // Initialize high-pass filter variables
        smoothedDelta = 0.0
        // Seeding with gravity means a device at rest gives a first delta near zero, instead of a
        // jump of about 9.8 from zero.
        magnitude = SensorManager.GRAVITY_EARTH.toDouble()
        previousMagnitude = magnitude

        // Register the sensor listener; registering the same one again adds nothing
        sensorManager.registerListener(
            sensorListener,
            sensor,
            SensorManager.SENSOR_DELAY_FASTEST
        )

        // Restart service in case it is closed without user action
        return START_STICKY
    }

    private fun processSensorEvent(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> {
                // The !! reads below cannot fail, because lastValues was assigned on this line.
                lastValues = event.values.clone()

                val x = lastValues!![0].toDouble()
                val y = lastValues!![1].toDouble()
                val z = lastValues!![2].toDouble()

                // High-pass filter(high pass response lower when the devicce stationary) and magnitude calculation
                previousMagnitude = magnitude
                // A device at rest reads about 9.8 in any orientation, so delta tracks changes in
                // shaking, not tilt.
                magnitude = sqrt(z * z + (y * y + x * x))

                val delta = magnitude - previousMagnitude
                val alpha = 0.9f
                // A constant delta d settles toward 10d, and with no change the value decays by
                // 0.9 per event, for example 1.0, 0.9, 0.81.
                smoothedDelta = alpha * smoothedDelta + delta

                // Detect motion
                if (sampleCount < windowSize) {
                    // Evaluation happens on the event after the count reaches windowSize, and that
                    // event's delta is not added to the sum.
                    sampleCount += 1
                    deltaSum += abs(smoothedDelta)
                } else {

                    // Calculate the average absolute deviation over the window
                    averageDelta = deltaSum / windowSize.toDouble()

                    // DISPLAY MOTION CHANGE RATE
                    Log.d(TAG, averageDelta.toString())

                    // READ User senstivitiy
                    val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
                    val sensitivity = (sharedPref?.getInt("motion_sensitivity_value", 250) ?: 250).toDouble()
                    val sensitivityNormalized = 1000.0
                    // With the default 250 the threshold is (350 − 250) / 1000 = 0.1. At 350 it is
                    // 0, and above 350 it goes negative, so every window is above it.
                    val threshold = (350.0 - sensitivity)/sensitivityNormalized


                    // For example, a window summing 6.0 averages 0.12, which is above 0.1 and
                    // starts the alarm service.
                    val message = if (averageDelta > threshold) {
                        val intent = Intent(this, RingAlarmService::class.java)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(intent)
                        } else {
                            startService(intent) }
                        "Walking"

                    } else "Stop Walking"

                    // Log motion detection results
                    Log.d(TAG, message)

                    // Reset window
                    sampleCount = 0
                    // smoothedDelta and magnitude are not cleared, so the filter carries on across
                    // windows.
                    deltaSum = 0.0
                    averageDelta = 0.0
                }
            }

        }
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        Log.d(TAG, "onTaskRemoved: removed1")
        val restartServiceIntent = Intent("motionSensor.Service_Starter")
        // Request code 2 with FLAG_UPDATE_CURRENT reuses any matching pending broadcast instead of
        // creating a second one.
        val restartServicePendingIntent = PendingIntent.getBroadcast(applicationContext, 2, restartServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        // Get an instance of the AlarmManager service
        val alarmService = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // Set the alarm to fire 2 seconds from the current time
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 2 * 1000, restartServicePendingIntent)

        // ELAPSED_REALTIME does not wake a sleeping device, so the broadcast may fire later than
        // two seconds.
        Log.d(TAG, "onTaskRemoved: removed")
        super.onTaskRemoved(rootIntent)
    }

    override fun onDestroy() {
        super.onDestroy()
        (getSystemService(SENSOR_SERVICE) as SensorManager).unregisterListener(sensorListener)
    }

    companion object {
        /**
         * Gives code outside the class a static way to pass events to the private
         * processSensorEvent of a given instance.
         */
        @JvmStatic fun forwardSensorEvent(service: MotionSensorService, event: SensorEvent) = service.processSensorEvent(event)
    }
}
