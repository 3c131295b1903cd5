/*
 * Forwards sensor readings to MotionSensorService only while the motion_alarm_switch preference is
 * true. The preference is reread on every event, so a toggle takes effect from the next reading.
 * Accuracy changes are ignored apart from a null check.
 */
package app.permission;

import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.preference.PreferenceManager;

import com.mivino.motionsensoralarm.MotionSensorService;

import kotlin.jvm.internal.Intrinsics;

public final class MotionSensorListener implements SensorEventListener {
    public final MotionSensorService service;

    public MotionSensorListener(MotionSensorService motionSensorService) {
        this.service = motionSensorService;
    }

    public void onAccuracyChanged(Sensor sensor, int i) {
        // A null sensor throws from the check. No accuracy value is kept.
        if (sensor == null) {
            Intrinsics.checkNotNullParameter(sensor, "sensor");
            throw null;
        }
    }

    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent == null) {
            Intrinsics.checkNotNullParameter(sensorEvent, "event");
            throw null;
        }
        if (this.service == null) {
            Intrinsics.checkNotNullParameter(this.service, "context");
            throw null;
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.service);
        // A null preferences object or an absent key both count as off, so events are dropped
        // unless the switch was explicitly saved as true.
        if (defaultSharedPreferences != null ? defaultSharedPreferences.getBoolean("motion_alarm_switch", false) : false) {
            MotionSensorService.forwardSensorEvent(this.service, sensorEvent);
        }
    }
}
