/*
 * Interstitials pass straight through to Ad_class. Native ads come from an AdLoader built on the
 * g_native ad unit, which inflates the given layout into the frame when an ad arrives.
 */
package com.zenvito.charginganimation.theme

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * The interstitial calls go through Ad_class; loadNativeAd fills a frame with a native ad laid
 * out by the given layout, and leaves it empty when none loads.
 */
object AdsUtility {

    interface AdFinished {
        fun onAdFinished()
    }

    fun loadInterstitialAd(activity: Activity) {
        Ad_class.loadAd(activity)
    }

    /**
     * Adapts AdFinished to the listener of Ad_class, so the same timing holds: it is called at
     * once when nothing is loaded, and otherwise after the ad is dismissed.
     */
    fun showInterAds(activity: Activity, adFinished: AdFinished) {
        Ad_class.showInterstitial(activity, object : Ad_class.OnAdFinishedListener {
            override fun onAdFinished() {
                adFinished.onAdFinished()
            }
        })
    }

    fun loadNativeAd(activity: Activity, frame: FrameLayout, layout: Int) {
        AdLoader.Builder(activity, activity.getString(R.string.g_native))
            .forNativeAd { nativeAd ->
                val adView = activity.layoutInflater.inflate(layout, frame, false) as NativeAdView
                // The given layout must hold a TextView with id ad_headline. Only the headline is
                // bound before the ad is attached.
                val headline = adView.findViewById<TextView>(R.id.ad_headline)
                headline.text = nativeAd.headline
                adView.setHeadlineView(headline)
                adView.setNativeAd(nativeAd)
                // Clearing first keeps a repeated load from stacking ad views in the frame.
                frame.removeAllViews()
                frame.addView(adView)
            }
            .build()
            .loadAd(AdRequest.Builder().build())
    }
}
