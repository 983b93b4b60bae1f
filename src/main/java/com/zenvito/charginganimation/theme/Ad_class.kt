package com.zenvito.charginganimation.theme

import android.app.Activity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Interstitial and banner ads. Callers move on only inside click(): a shown interstitial calls it
 * when it is closed, and with none loaded it is called at once.
 */
object Ad_class {
    private var interstitialAd: InterstitialAd? = null

    interface onLisoner {
        fun click()
    }

    fun loadAd(activity: Activity) {
        InterstitialAd.load(activity, activity.getString(R.string.g_inr), AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    interstitialAd = null
                }
            })
    }

    fun Show_banner(adView: AdView?) {
        adView?.loadAd(AdRequest.Builder().build())
    }

    fun showInterstitial(activity: Activity, listener: onLisoner) {
        val ad = interstitialAd
        if (ad == null) {
            listener.click()
            return
        }
        interstitialAd = null
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                listener.click()
                loadAd(activity)
            }
        })
        ad.show(activity)
    }
}
