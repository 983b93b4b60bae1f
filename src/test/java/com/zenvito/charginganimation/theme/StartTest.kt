/*
 * Drives the app's screens under Robolectric as a user would: each test opens a screen with
 * Start.launch or start, taps through click, then checks what Robolectric recorded. The checks
 * hold only because click and idle run the main looper first, so posted and delayed work is done
 * before each assertion.
 */
package com.zenvito.charginganimation.theme

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherShowsFirstIntroPage() {
        // Start.launch returns a plain Activity; the cast gives access to supportFragmentManager.
        val activity = Start.launch() as AppCompatActivity
        assertTrue(activity is IntroSliderActivity)
        assertEquals(0, activity.findViewById<ViewPager>(R.id.view_pager).currentItem)
        val page = activity.supportFragmentManager.fragments[0].requireView()
        val image = page.findViewById<ImageView>(R.id.fragment_title)
        // createdFromResId is the resource the drawable was loaded from, so the first page is
        // checked by its picture resource, not by pixels.
        assertEquals(R.drawable.intro1, shadowOf(image.drawable).createdFromResId)
    }

    @Test
    fun introPagesAdvanceAndDoneOpensSplash() {
        val activity = Start.launch()
        // Three taps move the pager from page 0 to 3; the fourth tap, on page 3, opens the splash
        // instead of advancing.
        repeat(3) { click(activity, R.id.next) }
        assertEquals(3, activity.findViewById<ViewPager>(R.id.view_pager).currentItem)
        click(activity, R.id.next)
        assertStarted(activity, SplashActivity::class.java)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun afterSkipLaterLaunchesGoStraightToSplash() {
        val first = Start.launch()
        click(first, R.id.skip)
        assertStarted(first, SplashActivity::class.java)
        // The skip from the first launch still counts here, so the activity the manifest launches
        // forwards to the splash and finishes at once.
        val second = Start.launch()
        assertStarted(second, SplashActivity::class.java)
        assertTrue(second.isFinishing)
    }

    @Test
    fun splashAsksForOverlayPermission() {
        ShadowSettings.setCanDrawOverlays(false)
        val splash = start<SplashActivity>()
        click(splash, R.id.ic_splash_start)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<ImageView>(R.id.ic_overlay_yes).performClick()
        // The dialog's yes must start the overlay settings for a result with request code 11, then
        // close the dialog.
        val request = shadowOf(splash).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
        assertEquals(11, request.requestCode)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun splashWithPermissionOpensStartMenuOnceAfterFourSecondsOrATap() {
        ShadowSettings.setCanDrawOverlays(true)
        val splash = start<SplashActivity>()
        // Robolectric's clock moves only through idle: nothing starts by 3 seconds, and the start
        // menu opens once 4 are reached.
        idle(3)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        idle(1)
        assertStarted(splash, StartActivity::class.java)

        val tapped = start<SplashActivity>()
        click(tapped, R.id.ic_splash_start)
        assertStarted(tapped, StartActivity::class.java)
        // After a tap, the timed start must not follow, so no second start menu appears once the 4
        // seconds pass.
        idle(4)
        assertEquals(null, shadowOf(tapped).nextStartedActivity)
    }

    @Test
    fun startMenuOpensMainRateShareAndPrivacyAndBackAsksToExit() {
        val menu = start<StartActivity>()
        click(menu, R.id.ivStart)
        assertStarted(menu, MainActivity::class.java)
        click(menu, R.id.ivRate)
        assertEquals(Uri.parse("market://details?id=${menu.packageName}"), shadowOf(menu).nextStartedActivity.data)
        click(menu, R.id.ivShare)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(menu).nextStartedActivity.action)
        click(menu, R.id.ivPP)
        assertEquals(Intent.ACTION_VIEW, shadowOf(menu).nextStartedActivity.action)

        // Back shows the exit dialog; No only closes it, while Yes after a second back finishes
        // the menu.
        menu.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<ImageView>(R.id.textViewNo).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(menu.isFinishing)
        menu.onBackPressed()
        dialog.findViewById<ImageView>(R.id.textViewYes).performClick()
        assertTrue(menu.isFinishing)
    }
}
