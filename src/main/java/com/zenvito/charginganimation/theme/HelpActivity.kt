/*
 * Shows a four-page image walkthrough in a ViewPager and then opens MainActivity. onCreate gives
 * each of four IntroSliderFragment instances a drawable, puts them in order into the nested
 * PagerAdapter's list, and attaches that adapter to the pager. Skip always leaves through
 * goToDashboard. The next button moves forward one page until onPageSelected reaches the last
 * page, where it swaps the button's icon and click action so that it leaves too. The same callback
 * highlights one of four indicator labels to match the page on screen.
 */
package com.zenvito.charginganimation.theme

import android.app.Activity
import android.content.Intent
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

class HelpActivity : AppCompatActivity() {

    /**
     * Used as the Intent context in goToDashboard; it is assigned at the start of onCreate, before
     * any click listener exists that could reach goToDashboard.
     */
    private lateinit var activity: Activity
    private lateinit var adapter: PagerAdapter
    /**
     * The four pages exist from construction; their order in the adapter list, not their names,
     * decides which page shows which image.
     */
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
        setContentView(R.layout.activity_help)

        activity = this

        // setTitle stores the drawable id in the fragment and in its arguments, and the image is
        // applied only when the fragment's view is created, so these calls run before the pager
        // adds the fragments.
        fragment1.setTitle(R.drawable.intro1)
        fragment2.setTitle(R.drawable.intro2)
        fragment3.setTitle(R.drawable.intro3)
        fragment4.setTitle(R.drawable.intro4)

        adapter =
            PagerAdapter(
                supportFragmentManager
            )
        // The list is filled before the adapter is attached below, so the pager's first count
        // query already returns four pages.
        adapter.list.add(fragment1)
        adapter.list.add(fragment2)
        adapter.list.add(fragment3)
        adapter.list.add(fragment4)

        findViewById<ViewPager>(R.id.view_pager).adapter = adapter

        findViewById<ImageView>(R.id.skip).setOnClickListener {
            goToDashboard()
        }

        // This is only the starting listener; onPageSelected replaces it each time a page is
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
                // With four pages the last index is 4 - 1 = 3, so only the fourth page turns the
                // button into a done icon that leaves. Swiping back from page 3 to 2 takes the
                // else branch, which restores the next icon and the one-page advance.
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

                // For each page index from 0 to 3, exactly one indicator turns white and the other
                // three get the fixed hex color; the next button is made visible in every branch.
                // An index outside 0..3 matches no branch and leaves the labels as they were.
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
     * Opens MainActivity and finishes this activity, so pressing back from there does not return
     * to the walkthrough. Unlike the intro slider's version, it writes no preference.
     */
    fun goToDashboard() {
        val intent = Intent(activity, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Returns fragments straight from list by position, and getCount follows the list size, so
     * every position the pager requests below that count has a fragment.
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
