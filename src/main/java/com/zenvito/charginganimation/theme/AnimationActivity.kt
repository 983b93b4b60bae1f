/*
 * Shows a full-screen charging animation over the lock screen. onCreate picks its layout, image
 * source, dismissal gesture and auto-close delay from the "com.example.userprefs" preferences. A
 * broadcast receiver registered in onCreate for battery changes and the custom "com.hello.action"
 * updates the percentage text. At full charge with the alarm enabled, it plays the stored ringtone
 * once or closes the screen. onDestroy unregisters that receiver.
 */
package com.zenvito.charginganimation.theme

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toUri

import com.bumptech.glide.Glide

import java.io.File

import kotlin.properties.Delegates

class AnimationActivity : AppCompatActivity() {
    /**
     * Only its broadcastTriggered flag is touched here: it is cleared before a tap or double tap
     * closes the screen, and set when the "check" preference is 3.
     */
    private val receive = Receiver()
    private lateinit var gifImage: ImageView
    /**
     * Holds the "animations" preference read in onCreate; at full charge the receiver starts a
     * fresh instance only while it is false.
     */
    var state by Delegates.notNull<Boolean>()
    private lateinit var animation: ConstraintLayout
    private lateinit var batteryIcon: ImageView
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var file: File
/**
 * Set once the full-charge ringtone starts and never cleared here, so each instance plays the
 * alarm at most once.
 */
var first=false

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Whenever system bars reappear, this reapplies full-screen, translucent navigation and
        // sticky immersive hiding, so a swipe that shows the bars does not leave them showing.
        window.decorView.setOnSystemUiVisibilityChangeListener {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        sharedPreferences = getSharedPreferences("com.example.userprefs", Context.MODE_PRIVATE)
        val layout = sharedPreferences.getInt("layout", 0)
        // 0 is the getInt default, meaning no layout was stored; any other value is used directly
        // as a layout resource id.
        if (layout != 0) {
            setContentView(layout)
        } else {
            setContentView(R.layout.activity_animation)
        }
        // The flags are separate bits, so adding them gives the same mask as or-ing them: show
        // over the lock screen, wake the display, dismiss the keyguard and keep the screen on.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED +

                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    + WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    + WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        val filter = IntentFilter()
        filter.addAction("com.hello.action")
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        registerReceiver(receiver, filter)
        animation = findViewById(R.id.animation)
        // A check1 value of 0 closes the screen on a single tap; any other value needs a double
        // tap.
        if (sharedPreferences.getInt("check1", 0) == 0) {
            animation.setOnClickListener {
                receive.broadcastTriggered = false

                finish()
            }
        } else {

            animation.setOnClickListener(object : DoubleClickListener() {

                override fun onDoubleClick(v: View) {
                    receive.broadcastTriggered = false
                    finish()
                }
            })

        }
        batteryIcon = findViewById(R.id.battery_icon)
        gifImage = findViewById(R.id.gif_image)
        state = sharedPreferences.getBoolean("animations", true)
        val animation = sharedPreferences.getString("image", null)

        val offlineImage = sharedPreferences.getString("offlineImage", null)
        val uriString=sharedPreferences.getString("gifImageFromGallery",null)
        // The sources are tried in order: stored file path, then offlineImage as a resource id,
        // then the gallery uri string, then the bundled default. A null value is not equal to the
        // empty string, so a missing key still picks its branch, except offlineImage, which must
        // hold a number.
        if (animation != "") {
            // A missing "image" key makes the !! below throw NullPointerException, and the catch
            // then loads the bundled default drawable.
            try {
                file = File(animation!!)


                Glide.with(this)
                    .load(file.absolutePath)
                    .into(gifImage)
            } catch (e: NullPointerException) {
                Glide.with(this)
                    .load(R.drawable.charging14)
                    .into(gifImage)
            }
        } else if (offlineImage?.toIntOrNull() != null) {
            Glide.with(this)
                .load(offlineImage!!.toInt())
                .into(gifImage)
        }
        else if (uriString!=""){
            Glide.with(this)
                .load(uriString)
                .into(gifImage)
        }
        else {

            Glide.with(this)
                .load(R.drawable.charging14)
                .into(gifImage)
        }
        // Sets the auto-close delay: 0 gives 10 s, 1 gives 30 s, 2 gives 60 s, and 3 sets no timer
        // and marks receive instead. Any other value leaves the screen open until it is tapped.
        val animTime = sharedPreferences.getInt("check", 0)
        if (animTime == 0) {
            try {
                Handler().postDelayed(
                    {
                        finish()
                    }, 10_000
                )
            } catch (e: ActivityNotFoundException) {
                Log.d("tag", "$e")

            }

        } else if (animTime == 1) {
            try {
                Handler().postDelayed(
                    {
                        finish()
                    }, 30_000
                )
            } catch (e: ActivityNotFoundException) {
                Log.d("tag", "$e")
            }

        } else if (animTime == 2) {
            try {
                Handler().postDelayed(
                    {
                        finish()
                    }, 60_000
                )
            } catch (e: ActivityNotFoundException) {
                Log.d("tag", "$e")
            }

        } else if (animTime == 3) {
            receive.broadcastTriggered = true

        }
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        override fun onReceive(context: Context, intent: Intent) {
            // The percentage is the level scaled to 100 with integer division, so level 45 of
            // scale 100 gives 45 and level 249 of scale 250 gives 99; only a full level reaches
            // the alarm branch.
            val level = intent.getIntExtra("level", -1)
            val scale = intent.getIntExtra("scale", -1)
            val battery = level * 100 / scale
            // When "percentage" is true the text is blanked and the icon hidden; otherwise both
            // are shown.
            if (sharedPreferences.getBoolean("percentage", false)) {
                findViewById<TextView>(R.id.batteryTxt).text = ""
                batteryIcon.visibility = View.GONE

            } else {
                findViewById<TextView>(R.id.batteryTxt).text = "$battery%"
                batteryIcon.visibility = View.VISIBLE
            }
            val myPrefs = getSharedPreferences(
                "com.example.userprefs",
                Context.MODE_PRIVATE
            )
            val myEditor = myPrefs.edit()


            val check = myPrefs.getBoolean("isAlarmSet", false)
            // The alarm path runs only at exactly 100, with "isAlarmSet" on and no earlier play in
            // this instance; within it, the custom action closes the screen instead of ringing.
            if (battery == 100 && check && !first) {
                if (intent.action == "com.hello.action") {
                    findViewById<TextView>(R.id.batteryTxt).text = ""
                    finish()

                } else {

                    // Without a stored "ringTone" uri nothing plays and first stays false, so
                    // later broadcasts try again.
                    val uri = myPrefs.getString("ringTone", null)
                    if (uri != null) {
                        val ringtone = RingtoneManager.getRingtone(
                            applicationContext,
                            uri.toUri()
                        )

                        if (!ringtone.isPlaying) {
                           first=true
                            ringtone.play()
                            // Ringing is cut off after 10 s.
                            Handler().postDelayed(
                                {
                                    ringtone.stop()
                                }, 10_000
                            )
                            // While "animations" is off, this starts a new instance from the
                            // receiver's context with FLAG_ACTIVITY_NEW_TASK, switches the
                            // preference on and closes this instance after 10 s.
                            if (!state) {
                                val relaunchIntent =
                                    Intent(context, AnimationActivity::class.java)
                                relaunchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(relaunchIntent)
                                myEditor.putBoolean("animations", true).apply()
                                Handler().postDelayed(
                                    {
                                        finish()
                                    }, 10_000
                                )
                            }
                        }

                    }

                }
            } else {
                // Below full charge, or once the alarm has played, the custom action still blanks
                // the text and closes the screen.
                if (intent.action == "com.hello.action") {
                    findViewById<TextView>(R.id.batteryTxt).text = ""
                    finish()
                }

            }


        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver)
    }

    /**
     * Calls onDoubleClick when two clicks land less than 300 ms apart: clicks at 1000 and 1200 ms
     * fire it, but 1000 and 1400 do not. lastClickTime starts at 0, so the first click never
     * fires. Every click updates the time, so a third quick click fires again.
     */
    abstract class DoubleClickListener : View.OnClickListener {
        private var lastClickTime = 0L
        override fun onClick(v: View) {
            val clickTime = System.currentTimeMillis()
            if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA)
                onDoubleClick(v)
            lastClickTime = clickTime
        }

        abstract fun onDoubleClick(v: View)

        companion object {
            private const val DOUBLE_CLICK_TIME_DELTA: Long = 300//milliseconds
        }
    }


}
