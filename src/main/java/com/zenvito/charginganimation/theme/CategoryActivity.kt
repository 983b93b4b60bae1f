/*
 * Presents five animation category tiles and routes each tap through the interstitial helper
 * Ad_class before moving on. When the helper reports the ad finished, the chosen category name is
 * written under the "category" key in a private preferences file and AnimationsActivity is
 * started. A native ad is placed in its placeholder on creation. Ad_class.loadAd is called each
 * time the screen pauses.
 */
package com.zenvito.charginganimation.theme

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

class CategoryActivity : AppCompatActivity() {
    private lateinit var heart: RelativeLayout
    private lateinit var circle: RelativeLayout
    private lateinit var cartoon: RelativeLayout
    private lateinit var funny: RelativeLayout
    private lateinit var animal: RelativeLayout
    /**
     * Opened in onCreate as the private "com.example.userprefs" file; it is where this screen
     * stores the chosen category.
     */
    private lateinit var sharedPreferences: SharedPreferences
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)


        sharedPreferences = getSharedPreferences("com.example.userprefs", MODE_PRIVATE)
        val nativeAdPlaceHolder = findViewById<FrameLayout>(R.id.nativeAdPlaceHolder)
        AdsUtility.loadNativeAd(
            this@CategoryActivity,
            nativeAdPlaceHolder,
            R.layout.ad_unified_med
        )


        // These lateinit fields must be assigned before any listener below uses them, or access
        // throws UninitializedPropertyAccessException.
        heart = findViewById<RelativeLayout>(R.id.heart);
        circle = findViewById<RelativeLayout>(R.id.circle);
        cartoon = findViewById<RelativeLayout>(R.id.cartoon);
        funny = findViewById<RelativeLayout>(R.id.funny);
        animal = findViewById<RelativeLayout>(R.id.animal);

        findViewById<ImageView>(R.id.categoryBack).setOnClickListener {
            onBackPressed()
        }

        heart.setOnClickListener {

            // The category is saved and the screen opened only inside onAdFinished(), so each tile
            // moves forward only when the interstitial helper calls back.
            Ad_class.showInterstitial(this@CategoryActivity, object : Ad_class.OnAdFinishedListener {
                override fun onAdFinished() {
                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so "heart" is already readable when the activity started next reads this
                    // file.
                    sharedPreferences.edit().putString("category", "heart").apply()
                    startActivity(
                        Intent(
                            this@CategoryActivity,
                            AnimationsActivity::class.java
                        )
                    )
                }
            })


        }

        circle.setOnClickListener {
            // Same flow as the heart tile but stores "circle"; the remaining tiles differ only in
            // the string they save.
            Ad_class.showInterstitial(this@CategoryActivity, object : Ad_class.OnAdFinishedListener {
                override fun onAdFinished() {
                    sharedPreferences.edit().putString("category", "circle").apply()
                    startActivity(
                        Intent(
                            this@CategoryActivity,
                            AnimationsActivity::class.java
                        )
                    )
                }
            })

        }

        cartoon.setOnClickListener {

            Ad_class.showInterstitial(this@CategoryActivity, object : Ad_class.OnAdFinishedListener {
                override fun onAdFinished() {
                    sharedPreferences.edit().putString("category", "cartoon").apply()
                    startActivity(
                        Intent(
                            this@CategoryActivity,
                            AnimationsActivity::class.java
                        )
                    )
                }
            })

        }

        funny.setOnClickListener {
            Ad_class.showInterstitial(this@CategoryActivity, object : Ad_class.OnAdFinishedListener {
                override fun onAdFinished() {
                    sharedPreferences.edit().putString("category", "funny").apply()
                    startActivity(
                        Intent(
                            this@CategoryActivity,
                            AnimationsActivity::class.java
                        )
                    )
                }
            })

        }

        animal.setOnClickListener {
            Ad_class.showInterstitial(this@CategoryActivity, object : Ad_class.OnAdFinishedListener {
                override fun onAdFinished() {
                    sharedPreferences.edit().putString("category", "animal").apply()
                    startActivity(
                        Intent(
                            this@CategoryActivity,
                            AnimationsActivity::class.java
                        )
                    )
                }
            })

        }
    }

    /**
     * Runs whenever this screen goes to the background, including when a tile opens
     * AnimationsActivity, so Ad_class.loadAd is called again after each visit.
     */
    override fun onPause() {
        super.onPause()
        Ad_class.loadAd(this)

    }

    /**
     * Only delegates to the superclass; this screen holds nothing of its own to release.
     */
    override fun onDestroy() {
        super.onDestroy()

    }

}
