/*
 * Reacts to battery and power broadcasts. When power connects it opens AnimationActivity once, and
 * when the device is not charging or power disconnects it sends the "com.hello.action" broadcast.
 * broadcastTriggered joins the two: it is set when the animation launches and cleared whenever
 * "com.hello.action" is sent. Because the instance MyService registers keeps this flag between
 * broadcasts, one connection opens the animation at most once.
 */
package com.zenvito.charginganimation.theme

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.widget.Toast
import kotlin.properties.Delegates

class Receiver : BroadcastReceiver() {
    private var isCharging by Delegates.notNull<Boolean>()
    var broadcastTriggered = false
    override fun onReceive(context: Context, intent: Intent) {

        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

        // Only ACTION_BATTERY_CHANGED carries EXTRA_STATUS. ACTION_POWER_CONNECTED counts as
        // charging; for every other action the status is -1, so isCharging is false.
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        isCharging = intent.action == Intent.ACTION_POWER_CONNECTED ||
            status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL

        // On a locked screen this branch launches the animation without a toast; when the screen
        // is unlocked, the next branch launches it and also shows a toast.
        if (keyguardManager.isKeyguardLocked && intent.action == Intent.ACTION_POWER_CONNECTED && !broadcastTriggered) {
            broadcastTriggered = true
            context.startActivity(
                Intent(context, AnimationActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } else if (intent.action == Intent.ACTION_POWER_CONNECTED && !broadcastTriggered) {
            context.startActivity(
                Intent(context, AnimationActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            Toast.makeText(context, "charging in progress", Toast.LENGTH_SHORT).show()
            broadcastTriggered = true
        } else if (keyguardManager.isKeyguardLocked && intent.action == Intent.ACTION_POWER_CONNECTED
            && intent.action == Intent.ACTION_SCREEN_OFF && !broadcastTriggered
        ) {
            broadcastTriggered = true
            context.startActivity(
                Intent(context, AnimationActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )

        }
        if (keyguardManager.isKeyguardLocked) {
            val intent = Intent()
            intent.action = "com.hello.action"
            if (!keyguardManager.isKeyguardLocked && isCharging) {
                context.sendBroadcast(intent)
                broadcastTriggered = false

            }
        }



        // For example, ACTION_SCREEN_OFF carries no status, so isCharging is false; this branch
        // then sends "com.hello.action" and clears the flag even while the device is plugged in.
        // ACTION_BATTERY_CHANGED with BATTERY_STATUS_CHARGING leaves the flag alone.
        if (isCharging && intent.action != Intent.ACTION_POWER_DISCONNECTED) {

        } else {
            val intent = Intent()
            intent.action = "com.hello.action"
            context.sendBroadcast(intent)
            broadcastTriggered = false
        }
    }
}
