/*
 * Shows a splash screen and then moves on to StartActivity, either after a 4-second timer or when
 * the start icon is tapped. On API 26 and later, navigation first checks the overlay-drawing
 * permission. Without that permission, a dialog offers to open the system settings page. The
 * settings result comes back to onActivityResult under request code 11, which retries navigation
 * only once the permission is granted. A battery-change receiver is registered in onCreate and
 * unregistered in onDestroy, so the two calls must stay paired.
 */
package com.zenvito.charginganimation.theme

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class SplashActivity : AppCompatActivity() {


    /**
     * Built in onCreate and reused by overlayPermissionDialog; being lateinit, any access before
     * onCreate throws.
     */
    private lateinit var overlayDialog: Dialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        overlayDialog = Dialog(this)
        Ad_class.loadAd(this)
        overlayDialog.setContentView(R.layout.overlay_permission)

        overlayDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Both ad containers are forced visible here, whatever the layout declares.
        findViewById<RelativeLayout>(R.id.splash_ad_layout).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.splash_ad_frame).visibility = View.VISIBLE
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
        // battery state right after registration.
        registerReceiver(receiverSplash, filter)

        // The 4000 ms delay is the fallback path for users who never tap the start icon; a tap
        // cancels it.
        var handler = Handler()
        findViewById<ImageView>(R.id.ic_splash_start).setOnClickListener {
            // A null token removes every pending callback, so the delayed navigate cannot fire
            // after the tap has already navigated.
            handler.removeCallbacksAndMessages(null)
            navigate()

        }



        handler.postDelayed({
            navigate()
        }, 4000)


    }

    /**
     * Below API 26 it goes straight to StartActivity; on 26 and later it skips the permission
     * check for one specific device name, shows the permission dialog when overlays are not
     * allowed, and otherwise proceeds. Each branch that launches StartActivity also finishes this
     * activity, so back does not return to the splash.
     */
    private fun navigate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                if (getDeviceName() == "HMD Global Nokia 1") {
                    startActivity(Intent(this@SplashActivity, StartActivity::class.java))
                    finish()
                } else if (!Settings.canDrawOverlays(this@SplashActivity)) {

                    overlayPermissionDialog()
                } else {
                    startActivity(Intent(this@SplashActivity, StartActivity::class.java))
                    finish()

                }

            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    this@SplashActivity,
                    "Display popup windows permission is not opened",
                    Toast.LENGTH_LONG
                ).show()
            }


        } else {

            startActivity(Intent(this@SplashActivity, StartActivity::class.java))
            finish()
        }
    }

    /**
     * Avoids repeating the manufacturer: manufacturer "Acme" with model "Acme X1" returns "Acme
     * X1", and model "X1" also yields "Acme X1"; the startsWith check is case-sensitive.
     */
    fun getDeviceName(): String? {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.startsWith(manufacturer)) {

            model
        } else {

            "$manufacturer $model"
        }
    }

    private fun overlayPermissionDialog() {
        val no_image = overlayDialog.findViewById<ImageView>(R.id.ic_overlay_no)
        val yes_image = overlayDialog.findViewById<ImageView>(R.id.ic_overlay_yes)
        // The package: URI opens the overlay settings screen for this app only; request code 11
        // must match the check in onActivityResult.
        yes_image?.setOnClickListener {

            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:$packageName")
            )
            startActivityForResult(intent, 11)
            overlayDialog.dismiss()
        }
        // Declining only closes the dialog and leaves the user on the splash screen.
        no_image?.setOnClickListener { overlayDialog.dismiss() }
        overlayDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Only request code 11 is handled, and navigation resumes only if the permission is now
        // granted; otherwise nothing happens.
        if (requestCode == 11) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                when {
                    Settings.canDrawOverlays(this) -> {
                        navigate()
                    }
                }
            }
        }
    }

    private val receiverSplash = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // A missing extra reads as -1.
            var level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)

            var scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

            var percentage = level * 100 / scale


        }
    }

    override fun onDestroy() {
        // Unregistering here matches the registration in onCreate and is done before super.
        unregisterReceiver(receiverSplash)
        super.onDestroy()
    }

    override fun onResume() {
        // Sets this shared flag on every resume, before the superclass runs.
        MyApplication.interstitialAdIsLoaded = true
        super.onResume()
    }
}
