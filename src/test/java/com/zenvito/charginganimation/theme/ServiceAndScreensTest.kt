/*
 * Robolectric tests of the charging service and its receiver, the settings, help, battery status
 * and device information screens, receiver cleanup when screens close, and the URI helpers of
 * Home. The service tests follow one cycle. Power connected opens the charging screen, and power
 * disconnected sends the "com.hello.action" broadcast that closeBroadcasts counts.
 */
package com.zenvito.charginganimation.theme

import android.content.Intent
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import android.widget.CheckBox
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.zenvito.charginganimation.theme.activities.SettingActivity
import com.zenvito.charginganimation.theme.fragments.Home
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ServiceAndScreensTest {

    /**
     * Counts only receivers whose class lies in the app's package and leaves out any others.
     */
    private fun ownReceivers() = shadowOf(app()).registeredReceivers.count { it.broadcastReceiver.javaClass.name.startsWith(app().packageName) }

    /**
     * Counts every "com.hello.action" broadcast sent so far; tests compare the count before and
     * after a step.
     */
    private fun closeBroadcasts() = shadowOf(app()).broadcastIntents.count { it.action == "com.hello.action" }

    @Test
    fun serviceRunsInTheForegroundAndPowerOpensAndClosesTheChargingScreen() {
        val controller = Robolectric.buildService(MyService::class.java).create()
        val service = controller.get()
        // Creating the service sets the static isServiceStarted flag, and destroy clears it.
        assertTrue(MyService.isServiceStarted)
        val notification = shadowOf(service).lastForegroundNotification
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(AnimationsActivity::class.java.name, opens.component!!.className)

        app().sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        idle()
        assertEquals(AnimationActivity::class.java.name, shadowOf(app()).nextStartedActivity.component!!.className)
        val before = closeBroadcasts()
        app().sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        idle()
        assertTrue(closeBroadcasts() > before)
        controller.destroy()
        assertFalse(MyService.isServiceStarted)
    }

    @Test
    fun receiverLaunchesOncePerConnectionUntilPowerIsDisconnected() {
        // Called directly, so each onReceive step can be checked in turn. broadcastTriggered stays
        // true after the first connect, so a second connect starts nothing. Only a disconnect
        // sends one close broadcast and clears the flag.
        val receiver = Receiver()
        val charging = Intent(Intent.ACTION_POWER_CONNECTED)
        receiver.onReceive(app(), charging)
        assertEquals(AnimationActivity::class.java.name, shadowOf(app()).nextStartedActivity.component!!.className)
        assertTrue(receiver.broadcastTriggered)
        assertEquals(0, closeBroadcasts())
        receiver.onReceive(app(), charging)
        assertNull(shadowOf(app()).nextStartedActivity)

        val before = closeBroadcasts()
        receiver.onReceive(app(), Intent(Intent.ACTION_POWER_DISCONNECTED))
        assertEquals(before + 1, closeBroadcasts())
        assertFalse(receiver.broadcastTriggered)
        receiver.onReceive(app(), charging)
        assertEquals(AnimationActivity::class.java.name, shadowOf(app()).nextStartedActivity.component!!.className)
    }

    @Test
    fun settingsSwitchTheServiceSaveTheChoicesAndOpenTheirLinks() {
        val settings = start<SettingActivity>()
        // The switch toggles. The first click saves isChecked true and starts MyService; the
        // second saves false and stops it.
        click(settings, R.id.on_off)
        assertTrue(prefs().getBoolean("isChecked", false))
        assertEquals(MyService::class.java.name, shadowOf(app()).nextStartedService.component!!.className)
        click(settings, R.id.on_off)
        assertFalse(prefs().getBoolean("isChecked", true))
        assertEquals(MyService::class.java.name, shadowOf(app()).nextStoppedService.component!!.className)

        click(settings, R.id.showPercentage)
        assertTrue(prefs().getBoolean("percentage", false))

        // serviceAlive opens the battery-optimization request, yet the box stays unchecked after
        // the click.
        click(settings, R.id.serviceAlive)
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(settings).nextStartedActivity.action)
        assertFalse(settings.findViewById<CheckBox>(R.id.serviceAlive).isChecked)

        click(settings, R.id.ic_rate)
        assertEquals(Uri.parse("market://details?id=${settings.packageName}"), shadowOf(settings).nextStartedActivity.data)
        click(settings, R.id.ic_privacy)
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).nextStartedActivity.action)
        click(settings, R.id.settingsHelp)
        assertStarted(settings, HelpActivity::class.java)
        click(settings, R.id.ic_share)
        assertEquals(Intent.ACTION_SEND, shadowOf(settings).nextStartedActivity.action)

        // With checkActivities(true), Robolectric throws when no activity handles an intent. This
        // click must cope with a missing target and still leave the box unchecked.
        shadowOf(app()).checkActivities(true) // no battery optimization screen
        click(settings, R.id.serviceAlive)
        assertFalse(settings.findViewById<CheckBox>(R.id.serviceAlive).isChecked)
    }

    @Test
    fun helpHasFourPagesAndSkipOpensTheMainScreen() {
        val help = start<HelpActivity>()
        assertEquals(4, help.findViewById<ViewPager>(R.id.view_pager).adapter!!.count)
        click(help, R.id.skip)
        assertStarted(help, MainActivity::class.java)
        assertTrue(help.isFinishing)
    }

    @Test
    fun batteryStatusFormatsTheBroadcastAndSaysUnPluggedWithoutPower() {
        // Extras are in platform units: temperature in tenths of a degree and voltage in
        // millivolts.
        val charging = batteryIntent(80, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC)
            .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
            .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305).putExtra(BatteryManager.EXTRA_VOLTAGE, 3871)
        app().sendStickyBroadcast(charging)
        val status = start<BatteryStatusActivity>()
        fun text(id: Int) = status.findViewById<TextView>(id).text.toString()
        // The sticky intent alone fills the percentage as "80.0%" and a capacity ending in " mAh".
        // The other fields are checked only after the broadcast below is delivered.
        assertEquals("80.0%", text(R.id.batteryPercentage))
        assertTrue(text(R.id.capacity).endsWith(" mAh"))
        app().sendBroadcast(charging)
        idle()
        assertEquals("Good", text(R.id.health))
        assertEquals("Li-ion", text(R.id.technology))
        // 305 tenths gives 30.5°C, and 3871 mV gives 3.8 V, cut to one decimal rather than rounded
        // to 3.9.
        assertEquals("30.5°C", text(R.id.temperature))
        assertEquals("3.8 V", text(R.id.voltage))
        assertEquals("AC Power", text(R.id.charging_type))
        assertEquals("charging", text(R.id.batteryStatus))
        app().sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        idle()
        // After a disconnect, health and voltage keep their last values.
        assertEquals("Good", text(R.id.health))
        assertEquals("3.8 V", text(R.id.voltage))
        assertEquals("Power Disconnected", text(R.id.batteryStatus))

        // batteryIntent(79) gets no status or plug arguments here. The screen reports it as
        // unplugged and discharging, with "remaining" in the battery field.
        app().sendBroadcast(batteryIntent(79))
        idle()
        assertEquals("UnPlugged", text(R.id.charging_type))
        assertEquals("discharging", text(R.id.batteryStatus))
        assertEquals("remaining", text(R.id.battery))
    }

    @Test
    fun screensThatFollowTheBatteryStopListeningWhenTheyClose() {
        val apply = Intent(app(), ApplyAnimationActivity::class.java).putExtra("Gif_image", "animationheart0.gif").putExtra("Animation", "")
        for (screen in listOf(Robolectric.buildActivity(AnimationActivity::class.java), Robolectric.buildActivity(BatteryStatusActivity::class.java),
                Robolectric.buildActivity(ApplyAnimationActivity::class.java, apply), Robolectric.buildActivity(MainActivity::class.java))) {
            // Each screen must register at least one of the app's receivers when set up, and
            // remove all it added once paused, stopped and destroyed. The class name labels a
            // failing case.
            val before = ownReceivers()
            screen.setup()
            assertTrue(ownReceivers() > before)
            screen.pause().stop().destroy()
            assertEquals(screen.get().localClassName, before, ownReceivers())
            // The battery screen needs a sticky battery state; Robolectric, unlike Android, would
            // hand it to the charging screen inside onCreate, before its views are looked up.
            app().sendStickyBroadcast(batteryIntent(50))
        }
    }

    @Test
    fun deviceInformationShowsTheBuildFieldsAndTheAndroidId() {
        // The settings store lets the test choose the ANDROID_ID that the screen reads back.
        Settings.Secure.putString(app().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        val info = start<DeviceInformation>()
        fun text(id: Int) = info.findViewById<TextView>(id).text.toString()
        assertEquals("a1b2c3", text(R.id.deviceID))
        assertEquals(Build.BRAND, text(R.id.brand))
        assertEquals(Build.MODEL, text(R.id.model))
        assertEquals(Build.VERSION.SDK_INT.toString(), text(R.id.sdk))
    }

    @Test
    fun realPathAndExtensionReadContentAndFileUris() {
        val file = File.createTempFile("picked", ".gif")
        // getFileExtension gives "gif" for a file URI. It gives null both for a content URI that
        // no provider serves and for an https URI.
        assertEquals("gif", Home.getFileExtension(app(), Uri.fromFile(file)))
        assertNull(Home.getFileExtension(app(), Uri.parse("content://nothing.here/picked")))
        assertNull(Home.getFileExtension(app(), Uri.parse("https://example.org/picked.gif")))

        val document = Uri.parse("content://com.android.providers.media.documents/document/image%3A42")
        // "%3A" decodes to a colon, so the document id is "image:42", and getRealPath returns null
        // for it here.
        assertNull(Home.getRealPath(app(), document))
        val noType = Uri.parse("content://com.android.providers.media.documents/document/42")
        // A document id with no colon-separated type makes getRealPath throw
        // IndexOutOfBoundsException rather than return null.
        assertThrows(IndexOutOfBoundsException::class.java) { Home.getRealPath(app(), noType) }
    }
}
