/*
 * Restarts MotionSensorService when the broadcast arrives, using whichever start call the device's
 * Android version allows.
 */
package com.mivino.motionsensoralarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

/**
 * Receives motionSensor.Service_Starter, which MotionSensorService.onTaskRemoved schedules, and
 * starts the service again.
 */
class ServiceStarterReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val serviceIntent = Intent(context, MotionSensorService::class.java)
        // From Android 8.0 on, a start from the background must go through startForegroundService,
        // and the service must then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent)
        } else {
            context.startService(serviceIntent)
        }
    }
}
