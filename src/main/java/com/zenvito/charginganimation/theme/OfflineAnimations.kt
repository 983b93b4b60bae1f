/*
 * Shows two tabs of animations, bundled and downloaded, in a ViewPager linked to a TabLayout,
 * along with an adaptive banner ad. onCreate loads the banner first, then builds the pager adapter
 * from the two fragments and attaches the tabs. The tab titles come from the adapter's
 * getPageTitle. The ad listener shows the ad containers when a banner arrives and hides them when
 * loading fails, and onDestroy destroys the AdView.
 */
package com.zenvito.charginganimation.theme

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.tabs.TabLayout
import com.zenvito.charginganimation.theme.fragments.DownloadedAnimations
import com.zenvito.charginganimation.theme.fragments.Offline
import java.util.ArrayList

open class OfflineAnimations : AppCompatActivity() {

    /**
     * Kept only so onDestroy can release the banner; it stays null if loadBannerAdOffline never
     * ran.
     */
    private var adViewOffline: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_offline_animations)

        loadBannerAdOffline()



        val viewPager = findViewById<ViewPager>(R.id.tab_viewpager1)
        setupViewPager(viewPager)


        val tabLayout = findViewById<TabLayout>(R.id.tabLayout1)
        // setupWithViewPager reads the adapter's page titles, so it must run after setupViewPager
        // has set the adapter.
        tabLayout.setupWithViewPager(findViewById(R.id.tab_viewpager1))

        findViewById<ImageView>(R.id.offlinAanimationsBack).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
        }

    }


    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        // The order of addFragment calls sets the tab order: position 0 is Offline and position 1
        // is DownloadedAnimations.
        adapter.addFragment(Offline(), "Animations")
        adapter.addFragment(DownloadedAnimations(), "Downloaded Animations")
        adapter.notifyDataSetChanged()
        viewPager.adapter = adapter
    }


    //loading banner ad
    protected fun loadBannerAdOffline() {
        val adView = AdView(this)
        adViewOffline = adView
        adView.adUnitId = getString(R.string.ad_banner)

        val adContainer = findViewById<FrameLayout>(R.id.banner_ad_offline)
        adContainer.addView(adView)

        // The size is read from the adSize getter, which uses the current screen width and
        // orientation.
        adView.setAdSize(adSize)
        adView.loadAd(AdRequest.Builder().build())
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                adView.visibility = View.VISIBLE
                // Both wrapping layouts are shown on load and hidden on failure, so the ad area
                // takes no space when no banner is available.
                findViewById<FrameLayout>(R.id.banner_ad_offline).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.ad_layout_offline).visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                findViewById<RelativeLayout>(R.id.ad_layout_offline).visibility = View.GONE
                findViewById<FrameLayout>(R.id.banner_ad_offline).visibility = View.GONE
            }
        }
    }

    private val adSize: AdSize
        get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            // Converts the screen width to density-independent pixels: for example, 1080 px at
            // density 2.75 gives 392.7, which toInt truncates to 392.
            val densityPixels = outMetrics.widthPixels / outMetrics.density
          return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, densityPixels.toInt())
        }

    override fun onDestroy() {
        super.onDestroy()
            // Releases the banner's resources with the activity; the safe call skips this when no
            // AdView was created.
            adViewOffline?.destroy()

    }


        /**
         * Keeps fragments and titles in two parallel lists that addFragment fills together, so
         * index i of one always matches index i of the other. getCount follows the fragment list,
         * and a position past its end throws IndexOutOfBoundsException.
         */
        class ViewPagerAdapter(manager: FragmentManager) :
            FragmentPagerAdapter(manager) {

            private val fragmentList: MutableList<Fragment> = ArrayList()
            private val fragmentTitleList: MutableList<String> = ArrayList()
            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

            override fun getPageTitle(position: Int): CharSequence {
                return fragmentTitleList[position]
            }


            override fun getCount(): Int {
                return fragmentList.size
            }

            fun addFragment(fragment: Fragment, title: String) {
                fragmentList.add(fragment)
                fragmentTitleList.add(title)
            }
        }
    }
