/*
 * Shows a four-page image introduction and then moves on to SplashActivity. At each start,
 * onCreate reads a boolean from the private "IntroSlider" preferences, which defaults to true, and
 * starts SplashActivity at once when it is false. After that check it builds the same pager as the
 * help screen: four IntroSliderFragment pages in the nested PagerAdapter, a skip button, and a
 * next button that onPageSelected turns into a finish button on the last page while highlighting
 * the matching indicator. Leaving through goToDashboard stores false under that key, so later
 * starts go straight to the splash screen.
 */
package com.zenvito.charginganimation.theme

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

class IntroSliderActivity : AppCompatActivity() {

    /**
     * Assigned first thing in onCreate and used as the Intent context both in the early preference
     * check and in goToDashboard.
     */
    private lateinit var activity: Activity
    /**
     * Opened in onCreate before any listener is set, because goToDashboard writes through it and
     * would fail on an uninitialized lateinit.
     */
    private lateinit var preferences: SharedPreferences
    /**
     * Key of the boolean that decides whether the intro shows. Reads default to true, so on a
     * fresh install the intro appears until goToDashboard stores false.
     */
    private val prefShowIntro = "Intro"
    private lateinit var adapter: PagerAdapter
    private val fragment1: IntroSliderFragment =
        IntroSliderFragment()
    private val fragment2: IntroSliderFragment =
        IntroSliderFragment()
    private val fragment3: IntroSliderFragment =
        IntroSliderFragment()
    private val fragment4: IntroSliderFragment =
        IntroSliderFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro_slider)

        activity = this

        // Example: on a first launch nothing is stored, getBoolean returns true and the slider is
        // built. Once the user has skipped or finished, the stored value is false and this branch
        // starts SplashActivity.
        preferences = getSharedPreferences("IntroSlider", MODE_PRIVATE)
        val showIntro = preferences.getBoolean(prefShowIntro, true)
        if (!showIntro) {
            val intent = Intent(activity, SplashActivity::class.java)
            startActivity(intent)
            finish()
        }

        // The drawable ids are kept in each fragment and in its arguments, and they take effect
        // only when the fragment's view is created, so they are set before the pager adds the
        // pages.
        fragment1.setTitle(R.drawable.intro1)
        fragment2.setTitle(R.drawable.intro2)
        fragment3.setTitle(R.drawable.intro3)
        fragment4.setTitle(R.drawable.intro4)

        adapter =
            PagerAdapter(
                supportFragmentManager
            )
        // The insertion order is the page order. The list is complete before the adapter is
        // attached, so the pager counts four pages from the start.
        adapter.list.add(fragment1)
        adapter.list.add(fragment2)
        adapter.list.add(fragment3)
        adapter.list.add(fragment4)

        findViewById<ViewPager>(R.id.view_pager).adapter = adapter

        findViewById<ImageView>(R.id.skip).setOnClickListener {
            goToDashboard()
        }

        // This is the starting listener only; onPageSelected swaps it out whenever a page is
        // selected.
        findViewById<ImageView>(R.id.next).setOnClickListener {
            val pager = findViewById<ViewPager>(R.id.view_pager)
            pager.currentItem = pager.currentItem + 1
        }

        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // With four pages the last index is 3, so only the fourth page shows the done icon
                // and leaves on click. Moving back to an earlier page restores the next icon and
                // the one-page advance.
                if (position == adapter.list.size - 1) {
                    findViewById<ImageView>(R.id.next).setImageResource(R.drawable.ic_done)
                    findViewById<ImageView>(R.id.next).setOnClickListener {
                        goToDashboard()
                    }
                } else {
                    findViewById<ImageView>(R.id.next).setImageResource(R.drawable.ic_next)
                    findViewById<ImageView>(R.id.next).setOnClickListener {
                        val pager = findViewById<ViewPager>(R.id.view_pager)
                        pager.currentItem = pager.currentItem + 1
                    }
                }

                // Each page index from 0 to 3 makes its own indicator white and the other three
                // the fixed hex color; an index outside that range matches no branch and changes
                // nothing.
                when (findViewById<ViewPager>(R.id.view_pager).currentItem) {
                    0 -> {
                        findViewById<TextView>(R.id.indicator1).setTextColor(Color.WHITE)
                        findViewById<TextView>(R.id.indicator2).setTextColor(Color.parseColor("#A37EFF"))
                        findViewById<TextView>(R.id.indicator3).setTextColor(Color.parseColor("#A37EFF"))
                        findViewById<TextView>(R.id.indicator4).setTextColor(Color.parseColor("#A37EFF"))
                        findViewById<ImageView>(R.id.next).visibility = View.VISIBLE
                    }
                    1 -> {
                        findViewById<TextView>(R.id.indicator1).setTextColor(Color.parseColor("#A37EFF"))
                        findViewById<TextView>(R.id.indicator2).setTextColor(Color.WHITE)
                        findViewById<TextView>(R.id.indicator3).setTextColor(Color.parseColor("#A37EFF"))
                        findViewById<TextView>(R.id.indicator4).setTextColor(Color.parseColor("#A37EFF"))
                        findViewById<ImageView>(R.id.next).visibility = View.VISIBLE
                    }
                    2 -> {
                        findViewById<TextView>(R.id.indicator1).setTextColor(Color.parseColor("#A37EFF"))
                        findViewById<TextView>(R.id.indicator2).setTextColor(Color.parseColor("#A37EFF"))
                        findViewById<TextView>(R.id.indicator3).setTextColor(Color.WHITE)
                        findViewById<TextView>(R.id.indicator4).setTextColor(Color.parseColor("#A37EFF"))
                        findViewById<ImageView>(R.id.next).visibility = View.VISIBLE
                    }
                    3 -> {
                        findViewById<TextView>(R.id.indicator1).setTextColor(Color.parseColor("#A37EFF"))
                        findViewById<TextView>(R.id.indicator2).setTextColor(Color.parseColor("#A37EFF"))
                        findViewById<TextView>(R.id.indicator3).setTextColor(Color.parseColor("#A37EFF"))
                        findViewById<TextView>(R.id.indicator4).setTextColor(Color.WHITE)
                        findViewById<ImageView>(R.id.next).visibility = View.VISIBLE
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Skip and done both end here. The activity starts SplashActivity, finishes, and then clears
     * the intro flag. apply() updates the in-memory preferences at once and writes to disk in the
     * background, so the next read of the flag sees false.
     */
    fun goToDashboard() {
        val intent = Intent(activity, SplashActivity::class.java)
        startActivity(intent)
        finish()
        val editor = preferences.edit()
        editor.putBoolean(prefShowIntro, false)
        editor.apply()
    }

    /**
     * Returns the prepared fragments by position, and the count follows the list size, so every
     * position the pager asks for maps to an entry in list.
     */
    class PagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        val list: MutableList<Fragment> = ArrayList()

        override fun getItem(position: Int): Fragment {
            return list[position]
        }

        override fun getCount(): Int {
            return list.size
        }
    }
}
