/*
 * Robolectric tests of the home screen and what it opens: the battery display, the service start,
 * the version-based reset of saved choices, the offline dialog, the category grids, the remove-ads
 * purchase, the ringtone picker, the storage permission for the offline screen and the custom
 * image picker. They share the app's preferences, so values are committed before the step that
 * reads them.
 */
package com.zenvito.charginganimation.theme

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.zenvito.charginganimation.theme.activities.SettingActivity
import com.zenvito.charginganimation.theme.billing.BillingUtilsAPI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @Test
    fun mainShowsBatteryStartsServiceAndOpensSettings() {
        // Sticky, so the battery state is already there when MainActivity registers for it.
        app().sendStickyBroadcast(batteryIntent(45))
        val main = start<MainActivity>()
        assertEquals("45%", main.findViewById<TextView>(R.id.battery).text.toString())
        assertEquals(MyService::class.java.name, shadowOf(app()).nextStartedService.component!!.className)
        click(main, R.id.setting)
        assertStarted(main, SettingActivity::class.java)
    }

    @Test
    fun savedChoicesResetOnlyWhenTheVersionCodeChanged() {
        val versions = app().getSharedPreferences("app_name", 0)
        // 5 acts as the current version. With 5 stored, the saved ringtone survives. With 4
        // stored, the ringtone is cleared to "", isAlarmSet becomes false and last_version is
        // rewritten to 5.
        versions.edit().putInt("last_version", 5).commit()
        prefs().edit().putString("ringTone", "content://tone").putBoolean("isAlarmSet", true).commit()
        start<MainActivity>()
        assertEquals("content://tone", prefs().getString("ringTone", null))
        versions.edit().putInt("last_version", 4).commit()
        start<MainActivity>()
        assertEquals("", prefs().getString("ringTone", null))
        assertFalse(prefs().getBoolean("isAlarmSet", true))
        assertEquals(5, versions.getInt("last_version", 0))
    }

    @Test
    fun offlineTheAnimationsButtonShowsNoInternetAndRetryKeepsIt() {
        online(false)
        val main = start<MainActivity>()
        click(main, R.id.animations)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Retry while still offline keeps the dialog up and only shows the offline toast; no
        // screen opens.
        dialog.findViewById<android.view.View>(R.id.ic_retry).performClick()
        assertTrue(dialog.isShowing)
        assertEquals("You are currently offline", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun onlineEachCategoryTileOpensItsGridFromTheBundledAssets() {
        online(true)
        val main = start<MainActivity>()
        click(main, R.id.animations)
        assertStarted(main, CategoryActivity::class.java)
        val categories = start<CategoryActivity>()
        val tiles = mapOf(R.id.heart to R.id.recyclerViewHearts, R.id.circle to R.id.recyclerViewCircles,
            R.id.cartoon to R.id.recyclerViewCartoon, R.id.funny to R.id.recyclerViewFunny, R.id.animal to R.id.recyclerViewAnimal)
        for ((tile, grid) in tiles) {
            click(categories, tile)
            // The test launches the very intent each tile started, and every grid holds two
            // entries.
            val animations = start<AnimationsActivity>(assertStarted(categories, AnimationsActivity::class.java))
            assertEquals(2, animations.findViewById<RecyclerView>(grid).adapter!!.itemCount)
        }
        // After recreation the container holds exactly one fragment, so the restored fragment is
        // not joined by a freshly added one.
        val turned = Robolectric.buildActivity(AnimationsActivity::class.java).setup().recreate()
        assertEquals(1, turned.get().supportFragmentManager.fragments.count { it.id == R.id.container })
    }

    @Test
    fun removeAdsStartsAPurchaseAndOnlyAnAcknowledgedOneMakesItPremium() {
        val main = start<MainActivity>()
        // The click only starts a purchase. handlePurchase$lambda$1 is then called directly, first
        // with ERROR and then with OK, and only OK sets premium.
        click(main, R.id.removeAd)
        assertFalse(BillingUtilsAPI.isPremium())
        val failed = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ERROR).build()
        // Backticks are needed because the method name contains dollar signs.
        BillingUtilsAPI.`handlePurchase$lambda$1`(failed)
        assertFalse(BillingUtilsAPI.isPremium())
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        BillingUtilsAPI.`handlePurchase$lambda$1`(ok)
        assertTrue(BillingUtilsAPI.isPremium())
    }

    @Test
    fun pickedRingtoneIsSavedWithTheToastOfTheAlarmStateAndAFailedPickClearsIt() {
        val main = start<MainActivity>()
        click(main, R.id.alarmText)
        val picker = shadowOf(main).nextStartedActivityForResult
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.action)
        // The picker is started for a result with request code 999, and each receiveResult below
        // answers that request.
        assertEquals(999, picker.requestCode)
        val tone = Uri.parse("content://media/internal/audio/media/7")
        val picked = Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone)
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, picked)
        assertEquals(tone.toString(), prefs().getString("ringTone", null))
        // With the alarm off, the toast asks to turn it on. Once on_button sets isAlarmSet, the
        // same pick reports a change instead.
        assertEquals("Ringtone has been selected. Please turn on the alarm.", ShadowToast.getTextOfLatestToast())

        click(main, R.id.on_button)
        assertTrue(prefs().getBoolean("isAlarmSet", false))
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, picked)
        assertEquals("Ringtone has been changed.", ShadowToast.getTextOfLatestToast())

        // An OK result without a picked URI clears the ringtone, and so does a cancel, even when
        // one was saved just before.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent())
        assertEquals("", prefs().getString("ringTone", null))
        prefs().edit().putString("ringTone", tone.toString()).commit()
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        assertEquals("", prefs().getString("ringTone", null))
    }

    @Test
    fun offlineScreenOpensFromHomeOnceStorageMayBeRead() {
        val main = start<MainActivity>()
        click(main, R.id.offlineAnimationsLayout1)
        assertTrue(Manifest.permission.READ_EXTERNAL_STORAGE in shadowOf(main).lastRequestedPermission.requestedPermissions)
        // Drops anything queued by the first click, so the next assertStarted checks only the
        // second one.
        shadowOf(main).clearNextStartedActivities()
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        click(main, R.id.offlineAnimationsLayout1)
        assertStarted(main, OfflineAnimations::class.java)
    }

    @Test
    fun customAnimationIsRefusedUntilTheServiceIsOnThenAPickedImageOpensTheApplyScreen() {
        val main = start<MainActivity>()
        // The service is off, so the click only toasts and no picker starts.
        prefs().edit().putBoolean("isChecked", false).commit()
        click(main, R.id.custom_animation)
        assertEquals("Please enable charging animation service", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(main).nextStartedActivityForResult)

        val settings = start<SettingActivity>()
        // The settings switch turns isChecked on, which lets the same button open the document
        // picker.
        click(settings, R.id.on_off)
        click(main, R.id.custom_animation)
        val picker = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        val image = Uri.fromFile(File.createTempFile("picked", ".gif"))
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().setData(image).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        // Exactly one URI permission is persisted, and it is read-only, matching the read grant
        // flag on the result.
        assertFalse(app().contentResolver.persistedUriPermissions.single().isWritePermission)
        val apply = assertStarted(main, ApplyAnimationActivity::class.java)
        assertEquals(image.toString(), apply.getStringExtra("Gif_image_from_gallery"))
    }
}
