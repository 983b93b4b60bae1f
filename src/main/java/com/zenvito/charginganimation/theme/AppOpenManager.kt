/*
 * Constructing it registers it for the application's activity callbacks and starts the first load.
 * onActivityStarted is the only callback that acts. It clears the field, shows the held ad on the
 * starting activity and fetches again on dismissal, so at most one ad is held at a time.
 */
package com.zenvito.charginganimation.theme

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Shows an app-open ad when an activity of the app comes to the foreground and one has loaded,
 * and loads the next one.
 */
class AppOpenManager(private val application: Application) : Application.ActivityLifecycleCallbacks {
    private var appOpenAd: AppOpenAd? = null

    init {
        application.registerActivityLifecycleCallbacks(this)
        fetchAd()
    }

    private fun fetchAd() {
        // No failure callback is given, so a failed load leaves appOpenAd null and later starts
        // show nothing.
        AppOpenAd.load(application, application.getString(R.string.g_open_ad), AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                }
            })
    }

    /**
     * Runs on every activity start in the application, including moves between its own activities,
     * not only returns from the background.
     */
    override fun onActivityStarted(activity: Activity) {
        val ad = appOpenAd ?: return
        // Cleared before show, so the next start does not show the same ad again.
        appOpenAd = null
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                fetchAd()
            }
        })
        ad.show(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
