/*
 * Helpers the tests share for driving the app under Robolectric: launching and tapping screens,
 * reading started activities, and faking battery broadcasts, network state and public storage.
 * start, click and touch each end by idling the main looper, so work the app posts, like the ads'
 * delayed callbacks, has run before the caller asserts.
 */
package com.zenvito.charginganimation.theme

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.nio.file.Paths
import java.time.Duration

fun app(): Application = RuntimeEnvironment.getApplication()

/** The preferences file that the app's screens share. */
fun prefs(): SharedPreferences = app().getSharedPreferences("com.example.userprefs", 0)

/**
 * Zero runs only tasks already due; a positive count moves the looper's virtual clock, so a task
 * posted 4000 ms ahead runs on idle(4).
 */
fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

inline fun <reified T : Activity> start(intent: Intent? = null): T =
    Robolectric.buildActivity(T::class.java, intent).setup().get().also { idle() }

fun click(activity: Activity, id: Int) {
    activity.findViewById<View>(id).performClick()
    idle()
}

/** Taps the centre of [view] as a finger does, so that a view hidden off its window's edge gets no click. */
fun touch(view: View) {
    // Window position plus half the size gives the centre: a 200 by 80 view at (100, 40) is tapped
    // at (200, 80).
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val x = at[0] + view.width / 2f
    val y = at[1] + view.height / 2f
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        val event = MotionEvent.obtain(time, time, action, x, y, 0)
        // Sent to the root, so hit testing picks the receiver, as it does for a finger.
        view.rootView.dispatchTouchEvent(event)
        event.recycle()
    }
    idle()
}

/** Asserts which activity was started last from [activity], and returns its intent. */
fun assertStarted(activity: Activity, type: Class<*>): Intent {
    val intent = shadowOf(activity).nextStartedActivity
    // A null intent, meaning nothing was started, fails here because the expected class name is
    // never null.
    assertEquals(type.name, intent?.component?.className)
    return intent
}

/**
 * Scale is fixed at 100, so level is the percentage: batteryIntent(42) reports 42 of 100.
 */
fun batteryIntent(level: Int, status: Int = BatteryManager.BATTERY_STATUS_DISCHARGING, plugged: Int = 0): Intent =
    Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
        .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status)
        .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)

fun online(connected: Boolean) {
    val manager = app().getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    // Offline means capabilities with no transport; online adds only Wi-Fi.
    if (connected) shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
}

/** Public storage at a path with no digits but the "0" of emulated/0, as on a phone. */
fun downloads(): File {
    // Cleared first so each caller starts from empty storage.
    File("target/storage").deleteRecursively()
    ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get("target/storage/emulated/0"))
    return File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "BatteryAnimations")
}
