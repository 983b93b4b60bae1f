/*
 * Robolectric tests of the animation path: choosing from the category grids, copying into the
 * downloads folder, the apply screen's dialogs, the offline and downloaded tabs, and the charging
 * screen's display, timer and alarm. Tests share state through the app's preferences and files,
 * and they commit the preference keys a screen reads before starting it.
 */
package com.zenvito.charginganimation.theme

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AnimationFlowTest {

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so the !!
     * fails when asked for a row off screen.
     */
    private fun tap(grid: RecyclerView, position: Int, image: Int) {
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(image).performClick()
        idle()
    }

    /** The charging screen, then a battery broadcast at [level]. */
    private fun chargingScreen(level: Int) = start<AnimationActivity>().also {
        // Sent after start returns, so the screen has already set up its views and receiver before
        // the level arrives.
        app().sendBroadcast(batteryIntent(level))
        idle()
    }

    /**
     * "Animation" is sent empty, so only the Gif_image path selects the animation.
     */
    private fun applyScreen(path: String) = start<ApplyAnimationActivity>(
        Intent(app(), ApplyAnimationActivity::class.java).putExtra("Gif_image", path).putExtra("Animation", ""))

    /** Each category with its grid and the image that a tap on one of its rows hits. */
    private val categories = listOf(Triple("heart", R.id.recyclerViewHearts, R.id.img), Triple("circle", R.id.recyclerViewCircles, R.id.img),
        Triple("cartoon", R.id.recyclerViewCartoon, R.id.imageCartoon), Triple("animal", R.id.recyclerViewAnimal, R.id.imageAnimal),
        Triple("funny", R.id.recyclerViewFunny, R.id.imageFunny))

    private fun grid(category: String, id: Int): Pair<AnimationsActivity, RecyclerView> {
        // commit, not apply, so the category is on record before the new screen reads it.
        prefs().edit().putString("category", category).commit()
        val screen = start<AnimationsActivity>()
        return screen to screen.findViewById(id)
    }

    /**
     * Row 1 of every category is tapped twice. The first tap copies the bundled gif into the
     * downloads folder and opens the apply screen with the copy's path. The second tap finds the
     * copy and also saves its base name as the "animation" preference.
     */
    @Test
    fun choosingABundledAnimationCopiesItAndOpensTheApplyScreenWithNoPermissionToAsk() {
        val folder = downloads()
        for ((category, id, image) in categories) {
            val (screen, grid) = grid(category, id)
            tap(grid, 1, image)
            // For "heart" this is animationheart1.gif: the category name followed by the tapped
            // position.
            val copy = File(folder, "animation${category}1.gif")
            assertTrue(category, copy.length() > 0)
            assertEquals(copy.toString(), assertStarted(screen, ApplyAnimationActivity::class.java).getStringExtra("Gif_image"))

            // already downloaded: opens at once, named by the number in its file name
            tap(grid, 1, image)
            assertEquals(copy.toString(), assertStarted(screen, ApplyAnimationActivity::class.java).getStringExtra("Gif_image"))
            assertEquals("animation${category}1", prefs().getString("animation", null))
        }
    }

    @Test
    fun upToApi31ATapAsksForStorageAndCopiesOnceWhatWasAskedIsGranted() {
        val sdk = Build.VERSION.SDK_INT
        // Forces the API level to 31 through reflection. The finally block puts the real value
        // back so later tests are unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 31)
        try {
            val folder = downloads()
            for ((category, id, image) in categories) {
                val (screen, grid) = grid(category, id)
                val copy = File(folder, "animation${category}1.gif")
                tap(grid, 1, image)
                // Without the permission, the first tap copies nothing.
                assertFalse(category, copy.exists())
                // Grants exactly what the screen asked for, whatever that list holds.
                shadowOf(app()).grantPermissions(*shadowOf(screen).lastRequestedPermission.requestedPermissions)
                tap(grid, 1, image)
                assertTrue(category, copy.length() > 0)
                // Denied again so the next category starts from the same state. Permissions are
                // app-wide, not per screen.
                shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun applyScreenPreviewsThenSavesTheChosenDurationAndClosingMethodForTheChargingScreen() {
        // Only the GIF signature is written, giving a non-empty file named like a bundled animal
        // animation.
        val gif = File(app().filesDir, "animationanimal0.gif").apply { writeText("GIF89a") }
        val apply = applyScreen(gif.path)
        val dialog = ShadowDialog.getLatestDialog()
        // Tapping the preview shows the hours view in the dialog and the battery text on the
        // screen. Tapping the preview activity area hides the hours again and brings up apply.
        dialog.findViewById<ImageView>(R.id.preview).performClick()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.hours).visibility)
        assertEquals(View.VISIBLE, apply.findViewById<View>(R.id.batteryTxt).visibility)
        dialog.findViewById<View>(R.id.animation_preview_activity).performClick()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.hours).visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.apply).visibility)

        touch(dialog.findViewById(R.id.apply))
        val settings = ShadowDialog.getLatestDialog()
        for (id in listOf(R.id.spinner01, R.id.spinner1)) {
            val spinner = settings.findViewById<Spinner>(id)
            // The listener is called directly with position 1 for both spinners, as a user choice
            // would be.
            spinner.onItemSelectedListener!!.onItemSelected(spinner, spinner, 1, 1)
        }
        touch(settings.findViewById(R.id.Apply))
        val thanks = ShadowDialog.getLatestDialog()
        assertTrue(thanks.isShowing)
        thanks.findViewById<ImageView>(R.id.OK).performClick()
        assertTrue(apply.isFinishing)

        val charging = start<AnimationActivity>()
        // animationanimal0 gets heart1, like animationcartoon4 and animationheart3 in the
        // layout-variant test.
        assertEquals(R.layout.heart1, prefs().getInt("layout", 0))
        assertEquals(gif.path, prefs().getString("image", null))
        charging.findViewById<View>(R.id.animation).performClick()
        // One click does not close it. The two idle calls together reach the saved duration, and
        // only then does the screen finish.
        idle(10)
        assertFalse(charging.isFinishing) // double tap, 30 seconds
        idle(20)
        assertTrue(charging.isFinishing)
    }

    @Test
    fun applyScreenLayoutVariantFollowsTheFileNameAndTheSavedAnimation() {
        // Each case pairs the saved "animation" name and the path with the expected preview
        // layout. animationheart3 gives heart1 but animationheart26 gives heart9.
        // animationcartoon10 gives cartoon2, while animationcartoon4 falls back to heart1.
        val cases = listOf(
            Triple("animationheart26", "heart/animationheart26.gif", R.layout.heart9),
            Triple("animationheart3", "heart/animationheart3.gif", R.layout.heart1),
            Triple("animationcartoon10", "cartoons/animationcartoon10.gif", R.layout.cartoon2),
            Triple("animationcartoon4", "cartoons/animationcartoon4.gif", R.layout.heart1),
            Triple("animationanimal36", "animals/animationanimal36.gif", R.layout.animal1),
            Triple("animationcircle2", "circle/animationcircle2.gif", R.layout.circle1))
        for ((saved, path, layout) in cases) {
            prefs().edit().putString("animation", saved).commit()
            applyScreen(path)
            // The path is the assertion message and names the failing case.
            assertEquals(path, layout, prefs().getInt("preview", 0))
        }
    }

    @Test
    fun offlineTabAppliesABundledAnimationOnlyWithTheServiceOn() {
        val screen = start<OfflineAnimations>()
        val grid = screen.findViewById<RecyclerView>(R.id.recyclerViewOffline)
        // The Offline fragment's grid over ModelSupplier.INSTANCE.gifs holds twelve entries.
        assertEquals(12, grid.adapter!!.itemCount)
        prefs().edit().putBoolean("isChecked", false).commit()
        // With the service switched off, a tap only shows a toast.
        tap(grid, 0, R.id.image)
        assertEquals("Please enable charging animation service", ShadowToast.getTextOfLatestToast())
        prefs().edit().putBoolean("isChecked", true).commit()
        tap(grid, 0, R.id.image)
        val intent = assertStarted(screen, ApplyAnimationActivity::class.java)
        // A bundled entry travels as its drawable id in string form. Its saved name is "charging"
        // plus the position, so row 0 is "charging0".
        assertEquals(R.drawable.charging1.toString(), intent.getStringExtra("Animation"))
        assertEquals("charging0", prefs().getString("animation", null))
        start<ApplyAnimationActivity>(intent)
        assertEquals(R.layout.charging1, prefs().getInt("preview", 0))
        tap(grid, 1, R.id.image)
        start<ApplyAnimationActivity>(assertStarted(screen, ApplyAnimationActivity::class.java))
        // Row 1 gets the generic activity_animation preview rather than a charging layout.
        assertEquals(R.layout.activity_animation, prefs().getInt("preview", 0))
    }

    @Test
    fun downloadedTabListsTheGifsAndLongPressDeletesOne() {
        val folder = downloads()
        // Before the folder exists, the empty-state view is shown.
        assertEquals(View.VISIBLE, start<OfflineAnimations>().findViewById<View>(R.id.noDate).visibility)
        folder.mkdirs()
        val gif = File(folder, "animationheart0.gif").apply { writeText("GIF89a") }
        File(folder, "notes.txt").writeText("not an animation")
        val screen = start<OfflineAnimations>()
        val grid = screen.findViewById<RecyclerView>(R.id.recyclerViewDownload)
        // Only the .gif file is listed; notes.txt is left out.
        assertEquals(1, grid.adapter!!.itemCount)
        tap(grid, 0, R.id.imageDownload)
        assertEquals(gif.toString(), assertStarted(screen, ApplyAnimationActivity::class.java).getStringExtra("Gif_image"))
        assertEquals("animationheart0", prefs().getString("animation", null))
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imageDownload).performLongClick()
        val dialog = ShadowDialog.getLatestDialog()
        gif.delete()
        dialog.findViewById<View>(R.id.ic_delete).performClick()
        assertEquals(1, grid.adapter!!.itemCount) // already gone: the row stays
        // Recreated so the second press deletes a real file, removing both the file and the row.
        gif.writeText("GIF89a")
        dialog.findViewById<View>(R.id.ic_delete).performClick()
        assertFalse(gif.exists())
        assertEquals(0, grid.adapter!!.itemCount)
    }

    @Test
    fun chargingScreenShowsThePercentageUnlessHiddenAndClosesOnATapOrItsTimer() {
        // Only offlineImage is non-empty, so the screen uses the bundled charging3 drawable.
        prefs().edit().putString("image", "").putString("offlineImage", R.drawable.charging3.toString())
            .putString("gifImageFromGallery", "").commit()
        val timed = chargingScreen(45)
        assertEquals("45%", timed.findViewById<TextView>(R.id.batteryTxt).text.toString())
        assertEquals(View.VISIBLE, timed.findViewById<View>(R.id.battery_icon).visibility)
        // With no "check" saved, the screen closes by itself after idle(10).
        idle(10)
        assertTrue(timed.isFinishing)

        // percentage true hides the text and icon. check 3 stops the timer: after idle(60) the
        // screen is still open, and a single click closes it.
        prefs().edit().putBoolean("percentage", true).putInt("check", 3).commit()
        val always = chargingScreen(45)
        assertEquals("", always.findViewById<TextView>(R.id.batteryTxt).text.toString())
        assertEquals(View.GONE, always.findViewById<View>(R.id.battery_icon).visibility)
        idle(60)
        assertFalse(always.isFinishing)
        always.findViewById<View>(R.id.animation).performClick()
        assertTrue(always.isFinishing)
    }

    @Test
    fun chargingScreenFallsBackToTheGalleryImageWhenNoOfflineImageIsSaved() {
        prefs().edit().putString("image", "").putString("gifImageFromGallery", "content://media/external/images/media/42").commit()
        // A content URI in gifImageFromGallery is enough for the screen to stay open.
        assertFalse(start<AnimationActivity>().isFinishing)
    }

    @Test
    fun aFullBatteryRingsTheSavedRingtoneOnlyWithTheAlarmOn() {
        val tone = Uri.parse("content://media/internal/audio/media/7")
        // Registers the tone with ShadowMediaPlayer so the player knows this source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), tone), ShadowMediaPlayer.MediaInfo())
        prefs().edit().putString("ringTone", tone.toString()).putInt("check", 3).commit()
        val alarmOff = chargingScreen(100)
        // At level 100, the screen's first flag stays false with the alarm off and turns true once
        // isAlarmSet is saved.
        assertFalse(alarmOff.first)
        prefs().edit().putBoolean("isAlarmSet", true).commit()
        val alarmOn = chargingScreen(100)
        assertTrue(alarmOn.first)
    }

    @Test
    fun doubleClickNeedsTwoTapsLessThan300MillisecondsApart() {
        var fired = 0
        val listener = object : AnimationActivity.DoubleClickListener() {
            override fun onDoubleClick(v: View) {
                fired++
            }
        }
        val view = View(app())
        // Two clicks with no pause count as one double click.
        listener.onClick(view)
        listener.onClick(view)
        assertEquals(1, fired)
        // After a 300 ms gap the next click does not pair with the previous one, so 300 ms is
        // already too long.
        Thread.sleep(300)
        listener.onClick(view)
        assertEquals(1, fired)
    }
}
