/*
 * Keeps a Receiver registered for battery, power, screen-off and user-present broadcasts for as
 * long as the service lives. On Android O and later it runs in the foreground with a notification.
 * onCreate sets the shared isServiceStarted flag and registers the receiver; onDestroy unregisters
 * it and clears the flag. MainActivity starts the service only while that flag is false. Tapping
 * the notification opens AnimationsActivity.
 */
package com.zenvito.charginganimation.theme

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat

class MyService : Service() {
    private lateinit var receiver: Receiver
    private val channelID = "ForegroundServiceChannel"

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        isServiceStarted = true
        receiver = Receiver()
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_BATTERY_CHANGED)
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_USER_PRESENT)
        }

        // Registered at runtime on this one instance, which onDestroy unregisters, so the
        // receiver's state lasts exactly as long as the service.
        registerReceiver(receiver, intentFilter)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground()
        } else {
            startService(Intent(this, MyService::class.java))
        }
    }

    private fun startMyOwnForeground() {
        // On O and later a notification can post only to an existing channel, so the channel is
        // created before the builder uses channelID.
        createNotificationChannel()



        val notification = NotificationCompat.Builder(this, channelID)
            .setContentTitle("Charging Animation is running")
            .setContentText("Touch for more information or stop the service")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(
                PendingIntent.getActivity(
                    this, 1,
                    Intent(this, AnimationsActivity::class.java), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            .setChannelId(channelID)
            .build()

        startForeground(1, notification)
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val channel = NotificationChannel(
                channelID,
                "Foreground Service Channel",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            val manager = getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(channel)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate again and re-registers a fresh receiver.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(receiver)
        isServiceStarted = false
    }


    companion object {
        /**
         * Process-wide flag read by MainActivity; it returns to false whenever the process is
         * restarted.
         */
        var isServiceStarted = false
    }
}
