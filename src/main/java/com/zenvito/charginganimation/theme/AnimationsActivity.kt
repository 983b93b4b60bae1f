/*
 * Shows a fragment chosen by the stored "category" preference, with an adaptive banner ad beneath
 * it. onCreate puts one of five fragments in the container, then loadBannerAd builds the ad view.
 * It sizes the view from the adSize getter and requests an ad, and the ad's listener shows or
 * hides the ad area. onDestroy releases the ad view.
 */
package com.zenvito.charginganimation.theme

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.zenvito.charginganimation.theme.fragments.Animals
import com.zenvito.charginganimation.theme.fragments.Cartoons
import com.zenvito.charginganimation.theme.fragments.Circles
import com.zenvito.charginganimation.theme.fragments.Funny
import com.zenvito.charginganimation.theme.fragments.Hearts

class AnimationsActivity : AppCompatActivity() {
    private var animationAdView: AdView? = null
    private lateinit var sharedPreferences:SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_animations)
        sharedPreferences=getSharedPreferences("com.example.userprefs", Context.MODE_PRIVATE)
        // The default "category" matches none of the five values, so with no stored or an unknown
        // category the container stays empty.
        val category=sharedPreferences.getString("category","category")
        if (category=="heart"){
            // Each branch uses replace, so after a recreation with saved state the restored copy
            // of the fragment gives way to the new one instead of staying beneath it.
            supportFragmentManager.beginTransaction().replace(R.id.container, Hearts()).commit()
        }
        else if (category=="circle"){
            supportFragmentManager.beginTransaction().replace(R.id.container, Circles()).commit()
        }
        else if (category=="cartoon"){
            supportFragmentManager.beginTransaction().replace(R.id.container, Cartoons()).commit()
        }
        else if (category=="funny"){
            supportFragmentManager.beginTransaction().replace(R.id.container, Funny()).commit()
        }
        else if (category=="animal"){
            supportFragmentManager.beginTransaction().replace(R.id.container, Animals()).commit()
        }
        loadBannerAd()
        // The back icon behaves like the system back action.
        findViewById<ImageView>(R.id.animationsBack).setOnClickListener { onBackPressed() }
    }

    private fun loadBannerAd() {
        animationAdView = AdView(this)
        // The ad view is added to the frame before an ad arrives; the frame and its wrapping
        // layout are made visible only in onAdLoaded.
        animationAdView!!.adUnitId = getString(R.string.google_baner)
        findViewById<FrameLayout>(R.id.banner_ad_animations).addView(animationAdView)
        val adRequest = AdRequest.Builder().build()
        val adSize = adSize
        // Set the adaptive ad size on the ad view.
        animationAdView!!.setAdSize(adSize)
        // Start loading the ad in the background.
        animationAdView!!.loadAd(adRequest)
        animationAdView!!.adListener=object : AdListener(){
            override fun onAdLoaded() {
                animationAdView!!.visibility= View.VISIBLE
                findViewById<FrameLayout>(R.id.banner_ad_animations).visibility=View.VISIBLE
                findViewById<RelativeLayout>(R.id.animations_ad_layout).visibility=View.VISIBLE

            }

            // On failure the whole ad layout is hidden so no empty strip remains.
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                findViewById<RelativeLayout>(R.id.animations_ad_layout).visibility= View.GONE
            }
        }

    }
    private val adSize: AdSize
        get() {
            // Determine the screen width (less decorations) to use for the ad width.
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            val adWidthPixels = outMetrics.widthPixels.toFloat()
            // Converts the screen width to dp for the adaptive size: 1080 px at density 2.75 gives
            // 392 dp after truncation.
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ad view created in loadBannerAd.
        animationAdView?.destroy()
    }
}
