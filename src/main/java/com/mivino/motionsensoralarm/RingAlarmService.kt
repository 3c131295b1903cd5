/*
 * Runs a foreground service that plays a looping alarm tone at full media volume while the
 * "motion_alarm_switch" preference is on. onCreate reads that switch, sets the ringer to normal
 * and the music stream to its maximum, then calls startAlarmSound; if the switch is off it stops
 * itself. startAlarmSound starts a handler loop that raises the music volume back to maximum every
 * 200 ms, and turns the speakerphone on, with extra audio-mode handling when a headset is
 * detected. onStartCommand sets "motion_alarm_service" to true and stops on "STOP_ACTION".
 * onDestroy releases the player, restores the audio mode, cancels the loop and resets that flag to
 * false.
 */
package com.mivino.motionsensoralarm

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.SystemClock
import android.preference.PreferenceManager
import android.util.Log

class RingAlarmService : Service() {

    /**
     * Player for the alarm tone. It is null until startAlarmSound creates one with
     * MediaPlayer.create, and onDestroy releases it.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Assigned in onCreate before startAlarmSound runs. The not-plugged branch of startAlarmSound
     * reads this field without assigning it, so that order must hold or the lateinit read throws.
     */
    lateinit var audioManager: AudioManager
    private val logTag = "RingerServ"
    /**
     * Created on the thread that builds the service and replaced in startAlarmSound. onDestroy
     * clears its queue, which ends the repeating volume task.
     */
    private var handler: Handler = Handler()

    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        super.onCreate()

        // Below O, buildNotification has no builder and would throw at its !!, so this guard keeps
        // that call to O and above. Notification id is 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(
                3, buildNotification()
            )
        }
        Log.d(logTag, "oncreate: ")


        val defaultsharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // A missing key reads as false, so the service stops itself unless the switch was
        // explicitly turned on.
        val isSwitchOn = defaultsharedPreferences?.getBoolean("motion_alarm_switch", false) ?: false

        if (isSwitchOn) {
            // Both branches set the ringer to normal and the music volume to its maximum before
            // starting the sound. The first branch does so only when the existing player is not
            // already playing.
            if (mediaPlayer != null) {
                try {
                    if (!mediaPlayer!!.isPlaying) {
                        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        val maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                        am.ringerMode = AudioManager.RINGER_MODE_NORMAL
                        am.setStreamVolume(AudioManager.STREAM_MUSIC,
                            maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)


                        startAlarmSound()
                    }
                } catch (e: Exception) {
                    Log.e(logTag, "onReceive: ", e)
                }

            } else {

                // This assignment is what initializes the lateinit field before startAlarmSound
                // reads it.
                audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
                startAlarmSound()
            }
        } else {
            // With the switch off, the service ends at once, and onDestroy runs its cleanup.
            stopSelf()
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(logTag, "onDestroy: ")
        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        if (mediaPlayer != null) {

            // Only a playing player goes through this stop, reset and release sequence plus the
            // headset-specific audio reset.
            if(mediaPlayer!!.isPlaying) {
                mediaPlayer!!.pause()
                mediaPlayer!!.stop()
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                mediaPlayer = null
                // A new player is created from alarm_tone here, and the try block below stops,
                // resets and releases it again.
                mediaPlayer = MediaPlayer.create(applicationContext, R.raw.alarm_tone)

                // With a headset detected, the mode goes back to normal and the speakerphone that
                // startAlarmSound turned on is switched off.
                if (isHeadsetConnected()) {
                    am.mode = AudioManager.MODE_NORMAL
                    if (am.isSpeakerphoneOn) {
                        am.isSpeakerphoneOn = false
                        }

                }
                try {
                    if (mediaPlayer !=null) {
                        mediaPlayer!!.stop()
                        mediaPlayer!!.reset()
                        mediaPlayer!!.release()
                        Log.d(logTag, "onDestroy: 1")
                    }
                } catch (e: Exception) {
                    Log.e(logTag, "onDestroy: ", e)
                }
            }
            // Runs whenever a player exists, playing or not, so the mode and speakerphone changed
            // by startAlarmSound are reset in both cases.
            am.mode = AudioManager.MODE_NORMAL
            if (am.isSpeakerphoneOn) {
                am.isSpeakerphoneOn = false
            }
        }
        // Removing all callbacks stops the volume runnable. Without this, it keeps re-posting
        // itself every 200 ms for as long as the switch preference stays on.
        handler.removeCallbacksAndMessages(null)
        try {
            if (mediaPlayer !=null) {
                mediaPlayer!!.stop()
                mediaPlayer!!.reset()
                mediaPlayer!!.release()
                Log.d(logTag, "onDestroy: 1")
            }
            handler.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
            Log.e(logTag, "onDestroy: ", e)
        }



        val defaultsharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // onStartCommand sets this flag to true. It is cleared here with commit, which writes
        // synchronously, so the flag reads false once the service is gone.
        val isservicestart = defaultsharedPreferences?.getBoolean("motion_alarm_service", false) ?: false
        if (isservicestart) {
            Log.d(logTag, "onDestroy: stop self")
            stopForeground(true)
            this.stopSelf()
            val mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

            mSharedPreferences?.let {
                val mEditor = it.edit()
                mEditor.putBoolean("motion_alarm_service", false)
                mEditor.commit()
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(logTag, "startCommand: ")
        // Every start command marks the service as running before the action is checked, so a
        // STOP_ACTION start also sets the flag to true briefly.
        val mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        mSharedPreferences?.let {
            val mEditor = it.edit()
            mEditor.putBoolean("motion_alarm_service", true)
            mEditor.commit()
        }
        // The intent may be null on a sticky restart. The ?. check lets that case fall through to
        // START_STICKY without stopping.
        if (intent?.action != null && intent.action == "STOP_ACTION") {
            stopForeground(true)
            this.stopSelf()

        }
        // START_STICKY asks the system to recreate the service after it is killed. onCreate then
        // re-reads the switch.
        return Service.START_STICKY
    }


    override fun onTaskRemoved(rootIntent: Intent) {
        Log.d(logTag, "onTaskRemoved: removed1")
        val broadCastIntent = Intent("com.wardwiz.droidsec.reciever.MY_ACTION")
        // Request code 2 with FLAG_UPDATE_CURRENT reuses the same pending intent on each task
        // removal and only updates its extras.
        val datapending: PendingIntent =
            PendingIntent.getBroadcast(applicationContext, 2, broadCastIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmService: AlarmManager = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Sends the broadcast two seconds after the task was removed
        alarmService.set(AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + 2000, datapending)


        Log.d(logTag, "onTaskRemoved: removed")
        super.onTaskRemoved(rootIntent)

    }
    /*Create Notification Channel & Building */
    @TargetApi(Build.VERSION_CODES.O)
    @Synchronized
    fun createNotificationChannel(): String {
        // Called on every buildNotification. Creating a channel with an existing id leaves its
        // importance unchanged, so repeat calls are harmless. IMPORTANCE_LOW makes the
        // notification silent.
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = "Battery Ring"
        val channelName = "BATTERY ALERT"
        val importance = NotificationManager.IMPORTANCE_LOW
        val notificationChannel = NotificationChannel(channelId, channelName, importance)
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.BLUE

        notificationManager.createNotificationChannel(notificationChannel)
        return channelId
    }

    @SuppressLint("NewApi")
    fun buildNotification(): Notification {
        // The empty id below O is never used, because no builder exists there.
        val channelId =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel()
            } else {
                ""
            }
        val notificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(this, channelId)
                .setSmallIcon(android.R.drawable.stat_sys_speakerphone)
                .setContentTitle("CHARGING ALERT Service")
        } else {

            null
        }

        // The builder is null below O, so this !! throws there; only onCreate calls this, and only
        // on O and above.
        val notification = notificationBuilder!!
            .setPriority(Notification.PRIORITY_LOW)
            .setCategory(Notification.CATEGORY_SERVICE)
            .build()
        return notification
    }

    fun isHeadsetConnected(): Boolean {
        val audioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Below M, it relies on the wired and A2DP flags. From M on, it scans the output devices
        // and returns true on the first of the four listed types. An empty device list yields
        // false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return audioManager.isWiredHeadsetOn || audioManager.isBluetoothA2dpOn
        } else {
            val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            for (device in devices) {
                val type = device.type
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                    || type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                    || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                ) {
                    return true
                }
            }
            return false
        }
    }

    fun startAlarmSound() {

        // A fresh handler replaces the field, and onDestroy clears only the queue of this current
        // handler.
        handler = Handler()
        // Keeps the media volume at maximum for as long as the alarm switch is on
        object : Runnable {
            override fun run() {
                val defaultsharedPreferences = PreferenceManager.getDefaultSharedPreferences(this@RingAlarmService)
                val isSwitchOn = defaultsharedPreferences?.getBoolean("motion_alarm_switch", false) ?: false
                if (isSwitchOn) {
                    Log.d(logTag, "increaseMediaVolume: ")
                    val audioManager = this@RingAlarmService.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                    if (currentVolume != maxVolume) {
                        audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            maxVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
                        Log.d(logTag, "increaseMediaVolume:== ")
                    }
                    handler.postDelayed(this, 200)
                }
            }
        }.run {
            // This is Kotlin's run scope function, not Runnable.run. Inside it, this is the
            // runnable, which is posted once after 100 ms to start the loop.
            handler.postDelayed(this, 100)
        }

        if (isHeadsetConnected()) {
            try {
                Log.d(logTag, "plugged: ")
                audioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // Communication mode together with the speakerphone routes the tone to the
                // loudspeaker even though a headset is connected.
                audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                // MediaPlayer.create returns an already prepared player, so start needs no prepare
                // call. If create returns null, the !! throws and the catch below logs it.
                mediaPlayer = MediaPlayer.create(this, R.raw.alarm_tone)
                mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                audioManager.isSpeakerphoneOn = true
                val defaultsharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
                val isSwitchOn =
                    defaultsharedPreferences?.getBoolean("motion_alarm_switch", false) ?: false
                // The switch is checked again here. If it was turned off in the meantime, the tone
                // is not started, and a playing player is stopped and reset.
                if (isSwitchOn) {

                    mediaPlayer!!.start()
                    audioManager.isSpeakerphoneOn = true
                    audioManager.isSpeakerphoneOn = true
                    if (audioManager.isSpeakerphoneOn) {
                        Log.d(logTag, "plugged: on")
                    } else {
                        Log.d(logTag, "plugged: off")
                    }
                } else {
                    if (mediaPlayer != null) {
                        if (mediaPlayer!!.isPlaying) {
                            mediaPlayer!!.stop()
                            mediaPlayer!!.reset()
                        }
                    }
                }
                audioManager.isSpeakerphoneOn = true
                if (audioManager.isSpeakerphoneOn) {
                    Log.d(logTag, "plugged: con")
                } else {
                    Log.d(logTag, "plugged: coff")
                }
                // Looping is set after start, so the tone repeats until onDestroy stops it.
                mediaPlayer!!.setLooping(true)
            } catch (e: Exception) {
                Log.e(logTag, "playSound: ", e)
            }

            try {
                Log.d(logTag, "plugged: 1")
                audioManager.isSpeakerphoneOn = true

            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Log.d(logTag, "not plugged: ")
            try {
                // Reads the audioManager field that onCreate assigned, since this branch does not
                // set it.
                if (!audioManager.isSpeakerphoneOn) {
                    audioManager.isSpeakerphoneOn = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.alarm_tone)
            mediaPlayer!!.setLooping(true)
            // A freshly created player is not playing, so this check always passes and the tone
            // starts looping.
            if (!mediaPlayer!!.isPlaying) {

                mediaPlayer!!.start()
            }
        }
    }

}
