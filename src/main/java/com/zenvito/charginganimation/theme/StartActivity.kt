/*
 * Menu screen reached from the splash. It requests an interstitial and a native ad on creation,
 * and it requests another interstitial on every pause. Four buttons open a web page, MainActivity
 * (after an interstitial), the store listing, and a share sheet. Back is replaced by a
 * non-cancelable exit dialog: its yes button closes the task, its no button dismisses it, and its
 * rating bar opens the store page.
 */
package com.zenvito.charginganimation.theme

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class StartActivity : AppCompatActivity() {

    lateinit var ivPP: ImageView
    lateinit var ivStart: ImageView
    lateinit var ivRate: ImageView
    lateinit var ivShare: ImageView
    /**
     * Created once in onCreate; customExitDialog re-attaches its listeners each time it is shown.
     */
    private lateinit var exitDialog: Dialog


    override fun onPause() {
        super.onPause()
        // Runs on every pause, in addition to the request made in onCreate.
        AdsUtility.loadInterstitialAd(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)

        AdsUtility.loadInterstitialAd(this)
        // The native ad is inflated with ad_unified_med into nativeAdPlaceHolder.
        AdsUtility.loadNativeAd(
            this,
            findViewById<FrameLayout>(R.id.nativeAdPlaceHolder),
            R.layout.ad_unified_med
        )

        exitDialog = Dialog(this)
        exitDialog.setContentView(R.layout.custom_exit_dialog)
        exitDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        ivPP = findViewById(R.id.ivPP)
        ivStart = findViewById(R.id.ivStart)
        ivRate = findViewById(R.id.ivRate)
        ivShare = findViewById(R.id.ivShare)


        ivPP.setOnClickListener {
            try {
                startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com"))
                )

            } catch (exception: ActivityNotFoundException) {
                Toast.makeText(
                    this@StartActivity,
                    "Impossible to find an application for the market",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        ivStart.setOnClickListener {
            // MainActivity starts only from onAdFinished, so navigation depends on showInterAds
            // calling it. This activity is not finished, so back from MainActivity returns here.
            AdsUtility.showInterAds(
                this,
                object :
                    AdsUtility.AdFinished {
                    override fun onAdFinished() {
                        val intent = Intent(applicationContext, MainActivity::class.java)
                        startActivity(intent)
                    }
                })

        }

        ivRate.setOnClickListener {


            // The market: scheme needs an installed store app; when none can handle it, the catch
            // shows a toast instead of crashing.
            val uri = Uri.parse("market://details?id=$packageName")
            val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(myAppLinkToMarket)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show()
            }


        }


        ivShare.setOnClickListener {

            // Shares fixed text with the store URL; any exception here is swallowed without
            // feedback.
            try {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name")
                var shareText = "\nLet me recommend you this application\n\n"
                shareText = "${shareText}https://play.google.com/store/apps/details?id=com.zenvito.charginganimation.theme\n\n"
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
                startActivity(Intent.createChooser(shareIntent, "choose one"))
            } catch (e: Exception) {
            }


        }
    }


    fun customExitDialog() {
        val noView = exitDialog.findViewById<ImageView>(R.id.textViewNo)
        val yesView = exitDialog.findViewById<ImageView>(R.id.textViewYes)
        noView.setOnClickListener {
            exitDialog.dismiss()
        }
        yesView.setOnClickListener {
            exitDialog.dismiss()
            // finishAffinity closes this activity and the activities below it in the task that
            // share its affinity.
            finishAffinity()
        }
        // Any rating change opens the store page, whatever the value or fromUser; the dialog stays
        // open behind it.
        exitDialog.findViewById<RatingBar>(R.id.rating_Bar)
            .setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
                rateApp()
            }
        // Back and outside taps cannot dismiss the dialog, so only the yes and no buttons close
        // it.
        exitDialog.setCancelable(false)
        exitDialog.show()
    }

    private fun rateApp() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${packageName}")))
        } catch (exception: ActivityNotFoundException) {
            Toast.makeText(
                this,
                "Impossible to find an application for the market",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Back never finishes the activity directly: super is not called, and every back press goes
     * through the exit dialog.
     */
    override fun onBackPressed() {
        customExitDialog()
    }


}
