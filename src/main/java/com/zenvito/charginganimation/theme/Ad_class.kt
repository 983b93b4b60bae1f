/*
 * Keeps at most one loaded interstitial in a field shared by loadAd and showInterstitial. loadAd
 * fills it when a request succeeds. showInterstitial takes the ad out before showing it, so each
 * ad is shown once, and starts the next load when it is dismissed.
 */
package com.zenvito.charginganimation.theme

import android.app.Activity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Interstitial and banner ads. Callers move on only inside onAdFinished(): a shown interstitial
 * calls it when it is closed, and with none loaded it is called at once.
 */
object Ad_class {
    private var interstitialAd: InterstitialAd? = null

    interface OnAdFinishedListener {
        fun onAdFinished()
    }

    fun loadAd(activity: Activity) {
        InterstitialAd.load(activity, activity.getString(R.string.g_inr), AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    // A failed load leaves nothing held, so the next showInterstitial calls its
                    // listener at once.
                    interstitialAd = null
                }
            })
    }

    fun showBanner(adView: AdView?) {
        adView?.loadAd(AdRequest.Builder().build())
    }

    fun showInterstitial(activity: Activity, listener: OnAdFinishedListener) {
        val ad = interstitialAd
        if (ad == null) {
            listener.onAdFinished()
            return
        }
        // Cleared before showing, so a second call while this ad is on screen finds null and goes
        // straight to its own listener.
        interstitialAd = null
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                listener.onAdFinished()
                // The reload runs after the listener and refills the slot for the next call.
                loadAd(activity)
            }
        })
        ad.show(activity)
    }
}
