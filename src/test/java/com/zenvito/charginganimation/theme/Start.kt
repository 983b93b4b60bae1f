package com.zenvito.charginganimation.theme

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start, as Android does it: the application named in the manifest (Robolectric creates it),
 * then the launcher activity resolved from the manifest. Writes target/start.png and prints the
 * texts on the screen. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        val activity = launch()
        val view = activity.window.decorView
        // createBitmap throws on a zero width or height, so this relies on setup having laid out
        // the window.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Real pixels are drawn only because the class asks for the NATIVE graphics mode.
        view.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${activity.javaClass.simpleName}: ${texts(view)}")
    }

    companion object {
        /** Starts the launcher activity that the manifest names, as the launcher starts it. */
        fun launch(): Activity {
            // Null, and so a failure here, when the manifest names no activity for the launcher.
            val intent = app().packageManager.getLaunchIntentForPackage(app().packageName)!!
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
        }

        fun texts(view: View): List<String> = when {
            // A hidden view hides its whole subtree, even children marked visible.
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
