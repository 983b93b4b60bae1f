/*
 * Shows a charging animation full screen so the user can preview it and apply it. It can also
 * preview it with a clock and battery overlay and choose how long it shows and how it closes.
 * onCreate picks a layout from the intent extras and the saved "animation" name, and records that
 * layout under "preview". It then builds three dialogs, loads the banner and opens the apply
 * dialog. Apply leads to the settings dialog, then the thank-you dialog, then an interstitial, and
 * finally finish(). All settings go to the one "com.example.userprefs" preferences file, which
 * onCreate and animationSettingsDialog both open.
 */
package com.zenvito.charginganimation.theme

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextClock
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.zenvito.charginganimation.theme.billing.BillingUtilsAPI
import com.zenvito.charginganimation.theme.charginganimationapplication.CloseMethodDataTransferInterface
import com.zenvito.charginganimation.theme.charginganimationapplication.DataTransferInterface
import java.io.File

class ApplyAnimationActivity : AppCompatActivity(), DataTransferInterface,
    CloseMethodDataTransferInterface {

    /**
     * Built once in onCreate and reused; animationDialog holds the interval and close-method
     * spinners plus its own Apply and cancel buttons.
     */
    private lateinit var animationDialog: Dialog
    private lateinit var applyAnimationDialog: Dialog
    private lateinit var thankYouDialog: Dialog

    /**
     * Activity-layout views that applyAnimationDialog's preview listeners show and hide, so they
     * must be assigned before the user can tap preview.
     */
    private lateinit var batteryTxt: TextView
    private lateinit var batteryIcon: ImageView

    private lateinit var hour: TextClock
    private lateinit var minute: TextClock
    private lateinit var date1: TextClock
    private lateinit var sharedPreferences: SharedPreferences
    private var interval: Spinner? = null
    private var closeMethod: Spinner? = null
    /**
     * Spinner indexes read back from the "check" and "check1" preference keys when onCreate sets
     * up the spinners.
     */
    private var checkPosition = 0
    private var closeMethodPosition = 0

    /**
     * Created in loadBannerAd; its container is adApplyAnimation, which sits inside
     * applyAnimationDialog rather than the activity layout.
     */
    private var adViewApplyAnimation: AdView? = null
    private lateinit var adApplyAnimation: FrameLayout

    override fun onPause() {
        super.onPause()
        // Asks Ad_class to load an ad every time the activity pauses.
        Ad_class.loadAd(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reapplies fullscreen and immersive flags whenever system UI visibility changes, so bars
        // revealed by a swipe are hidden again.
        window.decorView.setOnSystemUiVisibilityChangeListener {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        sharedPreferences = getSharedPreferences("com.example.userprefs", Context.MODE_PRIVATE)
        // The default "animation" matches none of the when branches below, so an unset preference
        // falls to each else branch.
        val selectedAnimation = sharedPreferences.getString("animation", "animation")
        val bundle = intent.extras
        // A content view is chosen only when extras are present; everything after findViewById
        // depends on it.
        if (bundle != null) {

            val imagePath = bundle.getString("Gif_image")
            val animation = bundle.getString("Animation")

            // A GIF path takes priority over "Animation". The category is found by
            // case-insensitive substring, tested in order heart, circle, cartoon, funny, animal,
            // and the first match wins.
            if (imagePath != "") {

                val file = File(imagePath!!)
                val filePath = file.toString()

                // For Heart Wallpapers
                if (filePath.contains("animationheart", true)) {
                    when (selectedAnimation) {
                        "animationheart26" -> {
                            setContentView(R.layout.heart9)
                            // "preview" stores the layout id so animationSettingsDialog can copy
                            // it into "layout" when the user applies.
                            sharedPreferences.edit().putInt("preview", R.layout.heart9).apply()
                        }
                        else -> {
                            setContentView(R.layout.heart1)
                            sharedPreferences.edit().putInt("preview", R.layout.heart1).apply()
                        }
                    }
                }

                // For Circle Wallpapers
                else if (filePath.contains("animationcircle", true)) {
                    setContentView(R.layout.circle1)
                    sharedPreferences.edit().putInt("preview", R.layout.circle1).apply()
                }

                // For cartoon Wallpapers
                else if (filePath.contains("animationcartoon", true)) {
                    // Example: path ".../animationcartoon/x.gif" with saved name
                    // "animationcartoon10" gives cartoon2; any other name, including the default,
                    // gives heart1.
                    when (selectedAnimation) {
                        "animationcartoon12" -> {
                            setContentView(R.layout.cartoon1)
                            sharedPreferences.edit().putInt("preview", R.layout.cartoon1).apply()
                        }
                        "animationcartoon10" -> {
                            setContentView(R.layout.cartoon2)
                            sharedPreferences.edit().putInt("preview", R.layout.cartoon2).apply()
                        }
                        "animationcartoon11" -> {
                            setContentView(R.layout.cartoon3)
                            sharedPreferences.edit().putInt("preview", R.layout.cartoon3).apply()
                        }
                        else -> {
                            setContentView(R.layout.heart1)
                            sharedPreferences.edit().putInt("preview", R.layout.heart1).apply()
                        }
                    }
                }

                // For Funny Wallpapers
                else if (filePath.contains("animationfunny", true)) {
                    setContentView(R.layout.heart1)
                    sharedPreferences.edit().putInt("preview", R.layout.heart1).apply()
                }

                // For Animal Wallpapers
                else if (filePath.contains("animationanimal", true)) {
                    // Only the exact name "animationanimal36" gets animal1; every other animal
                    // name gets heart1.
                    if (selectedAnimation == "animationanimal36") {
                        setContentView(R.layout.animal1)
                        sharedPreferences.edit().putInt("preview", R.layout.animal1).apply()
                    } else {
                        setContentView(R.layout.heart1)
                        sharedPreferences.edit().putInt("preview", R.layout.heart1).apply()
                    }
                }
            }

            // Charging Wallpapers
            else if (animation != "") {
                // Reached only when "Gif_image" is the empty string; "charging0" gets charging1,
                // anything else gets activity_animation.
                when (selectedAnimation) {
                    "charging0" -> {
                        setContentView(R.layout.charging1)
                        sharedPreferences.edit().putInt("preview", R.layout.charging1).apply()
                    }
                    else -> {
                        setContentView(R.layout.activity_animation)
                        sharedPreferences.edit().putInt("preview", R.layout.activity_animation).apply()
                    }
                }
            } else

                setContentView(R.layout.activity_animation)
        }
        // All three dialogs are built before loadBannerAd and applyAnimationDialog, because both
        // reach into them.
        animationDialog = Dialog(this)
        animationDialog.setContentView(R.layout.animation_dialog_box)
        animationDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The fullscreen theme makes this dialog cover the activity; it carries its own hours,
        // minutes and date clocks, separate from the activity's.
        applyAnimationDialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        applyAnimationDialog.setContentView(R.layout.apply_animation_dialog)
        applyAnimationDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The banner container must be found before loadBannerAd(), which adds the AdView into
        // it.
        adApplyAnimation = applyAnimationDialog.findViewById(R.id.banner_ad_apply)

        thankYouDialog = Dialog(this)
        thankYouDialog.setContentView(R.layout.dialog_thank_you)
        thankYouDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))




        loadBannerAd()

        // Shows the dialog before the views below are found. Its listeners touch batteryTxt and
        // batteryIcon only on click, which can happen only after onCreate has finished assigning
        // them.
        applyAnimationDialog()

        batteryTxt = findViewById(R.id.batteryTxt)
        batteryIcon = findViewById(R.id.battery_icon)
        hour = findViewById(R.id.hour)
        minute = findViewById(R.id.minute)
        date1 = findViewById(R.id.date1)
        // The overlay starts hidden. Preview later reveals only batteryTxt and batteryIcon, while
        // hour, minute and date1 stay hidden and the dialog's own clocks are shown instead.
        batteryTxt.visibility = View.GONE
        batteryIcon.visibility = View.GONE
        hour.visibility = View.GONE
        minute.visibility = View.GONE
        date1.visibility = View.GONE


        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // right after registering. The custom action goes to the same handler.
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.hello.action")
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        registerReceiver(receiver, intentFilter)


        // Picks the image source with the same priority as the layout choice: GIF path, then
        // "Animation" as a resource id, then a gallery path.
        val gifImageView = findViewById<ImageView>(R.id.gif_image)
        val bundle1: Bundle? = intent.extras
        if (bundle1 != null) {

            val imagePath = bundle1.getString("Gif_image")
            val animation = bundle1.getString("Animation")
            val imagePathGallery =
                bundle1.getString("Gif_image_from_gallery")

            // GIF file wallpapers
            if (imagePath != "") {

                val file = File(imagePath!!)
                val absolutePath = file.absolutePath.toString()

                Glide.with(this).load(absolutePath).into(gifImageView)
            }
            // Wallpapers given as a resource id
            else if (animation != "") {
                // "Animation" must hold a decimal integer resource id; toInt throws
                // NumberFormatException otherwise.
                Glide.with(this).load(animation!!.toInt()).into(gifImageView)
            } else if (imagePathGallery != null) {
                Glide.with(this).load(imagePathGallery).into(gifImageView)

            }
        }

        // The spinner index, not the text, is saved under "check", so the order fixes what saved
        // values mean. For example, "1 minute" is stored as 2.
        val list: ArrayList<String> = ArrayList()
        list.add("10 seconds")
        list.add("30 seconds")
        list.add("1 minute")
        list.add("always")


        interval = animationDialog.findViewById<Spinner>(R.id.spinner01)
        interval?.adapter = CustomAdapterInterval(this, list, this)

        // Restores the saved index before the listener is attached. The spinner still fires
        // onItemSelected on first layout, which writes the same index back.
        checkPosition = sharedPreferences.getInt("check", 0)
        interval?.setSelection(checkPosition)
        interval!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View,
                position: Int,
                l: Long
            ) {
                sharedPreferences.edit().putInt("check", position).apply()

            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {


            }
        }

        // Index 0 (single tap) or 1 (double tap) is saved under "check1".
        val closeMethods: ArrayList<String> = ArrayList()
        closeMethods.add("Single Tap To Hide Animation")
        closeMethods.add("Double Tap To Hide Animation")


        closeMethod = animationDialog.findViewById<Spinner>(R.id.spinner1)
        // Both adapters get this activity as their callback, but its setValue and setValues do
        // nothing; the choices are kept only by the spinner listeners.
        closeMethod?.adapter = CustomAdapterCloseMethod(this, closeMethods, this)

        closeMethodPosition = sharedPreferences.getInt("check1", 0)
        closeMethod?.setSelection(closeMethodPosition)
        closeMethod!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View,
                position: Int,
                l: Long
            ) {
                sharedPreferences.edit().putInt("check1", position).apply()

            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {


            }
        }

    }


    // Applying Animation Dialog Box

    private fun applyAnimationDialog() {
        val backBtn = applyAnimationDialog.findViewById<ImageView>(R.id.back)
        val applyBtn = applyAnimationDialog.findViewById<ImageView>(R.id.apply)
        val previewBtn = applyAnimationDialog.findViewById<ImageView>(R.id.preview)
        val hours = applyAnimationDialog.findViewById<TextClock>(R.id.hours)
        val minutes = applyAnimationDialog.findViewById<TextClock>(R.id.minutes)
        val date = applyAnimationDialog.findViewById<TextClock>(R.id.date)
        val previewScreen =
            applyAnimationDialog.findViewById<ConstraintLayout>(R.id.animation_preview_activity)


        // Dismisses the dialog first, then onBackPressed closes the activity beneath it.
        backBtn?.setOnClickListener {
            applyAnimationDialog.dismiss()
            onBackPressed()

        }
        applyBtn?.setOnClickListener {

            // The banner is hidden before the settings dialog opens over this one; nothing in this
            // flow shows it again.
            adApplyAnimation.visibility = View.GONE
            animationSettingsDialog()
        }
        // Enters preview mode by hiding the dialog's controls and the banner and showing the
        // clocks and battery readout. A tap on previewScreen reverses every change.
        previewBtn?.setOnClickListener {
            backBtn?.visibility = View.GONE
            applyBtn?.visibility = View.GONE
            previewBtn?.visibility = View.GONE
            hours?.visibility = View.VISIBLE
            minutes?.visibility = View.VISIBLE
            date?.visibility = View.VISIBLE
            batteryTxt.visibility = View.VISIBLE
            batteryIcon.visibility = View.VISIBLE
            adApplyAnimation.visibility = View.GONE

        }
        previewScreen?.setOnClickListener {
            backBtn?.visibility = View.VISIBLE
            applyBtn?.visibility = View.VISIBLE
            previewBtn?.visibility = View.VISIBLE
            hours?.visibility = View.GONE
            minutes?.visibility = View.GONE
            date?.visibility = View.GONE
            batteryTxt.visibility = View.GONE
            batteryIcon.visibility = View.GONE
            adApplyAnimation.visibility = View.VISIBLE

        }

        // The window shows without taking focus, since a focus change would bring the system bars
        // back. Focus returns only after the immersive flags are set below.
        applyAnimationDialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        // Back key and outside touches cannot dismiss it; only the back button's listener does.
        applyAnimationDialog.setCancelable(false)

        applyAnimationDialog.show()

        applyAnimationDialog.window!!.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        applyAnimationDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    /**
     * Runs each time Apply is tapped. The listeners are replaced, not added, so reopening does not
     * stack handlers.
     */
    private fun animationSettingsDialog() {
        val applyBtn = animationDialog.findViewById<ImageView>(R.id.Apply)
        val cancelBtn = animationDialog.findViewById<ImageView>(R.id.alarm_No)

        val sharedPreferences = getSharedPreferences("com.example.userprefs", Context.MODE_PRIVATE)
        // One editor collects the three source keys and is committed once by shared.apply(). The
        // "layout" writes use their own editors applied at once.
        val shared = sharedPreferences.edit()

        cancelBtn?.setOnClickListener {
            animationDialog.dismiss()


        }

        applyBtn?.setOnClickListener {

            // GIF file animation
            val bundle: Bundle? = intent.extras
            val animationDrawable: String? = bundle?.getString("Gif_image")
            val animation: String? = bundle?.getString("Animation")
            val imagePathGallery: String? =
                bundle?.getString("Gif_image_from_gallery")

            // Exactly one of "image", "offlineImage" and "gifImageFromGallery" is set non-empty
            // and the other two are cleared. Readers can then tell which source is active; for a
            // GIF path, "image" holds the path. The gallery branch leaves "layout" unchanged.
            if (animationDrawable != "") {

                sharedPreferences.edit()
                    .putInt("layout", sharedPreferences.getInt("preview", 0))
                    .apply()

                shared.putString("image", animationDrawable)
                shared.putString("offlineImage", "")
                shared.putString("gifImageFromGallery", "")

            }
            // Animation given as a resource id

            else if (animation != "") {

                sharedPreferences.edit()
                    .putInt("layout", sharedPreferences.getInt("preview", 0))
                    .apply()
                shared.putString("image", "")
                // Stores the resource id as text, the same form it arrived in the extras.
                shared.putString("offlineImage", animation.toString())
                shared.putString("gifImageFromGallery", "")


            } else if (imagePathGallery != null) {
                shared.putString("image", "")
                shared.putString("offlineImage", "")
                shared.putString("gifImageFromGallery", imagePathGallery)
            }

            // Commits the source keys before the dialog closes and the thank-you dialog opens.
            shared.apply()
            animationDialog.dismiss()

            thankYouDialogBox()

        }
        animationDialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        animationDialog.setCancelable(false)

        animationDialog.show()

        animationDialog.window!!.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        animationDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    private fun thankYouDialogBox() {
        // The OK button is forced visible only for premium users; otherwise it keeps the
        // visibility its layout gives it.
        val thank_you_ok = thankYouDialog.findViewById<View>(R.id.OK) as? ImageView
        if (BillingUtilsAPI.isPremium() && thank_you_ok != null) {
            thank_you_ok.visibility = View.VISIBLE
        }
        thank_you_ok?.setOnClickListener {
            // Leaves the screen only after Ad_class reports the interstitial finished. Both
            // dialogs are dismissed before finish() so no dialog window outlives the activity.
            Ad_class.showInterstitial(this, object : Ad_class.OnAdFinishedListener {
                override fun onAdFinished() {
                    thankYouDialog.dismiss()

                    applyAnimationDialog.dismiss()

                    finish()
                }
            })
        }
        // Same show-without-focus sequence as the other dialogs, so the thank-you box keeps the
        // immersive mode.
        thankYouDialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        thankYouDialog.setCancelable(false)

        thankYouDialog.show()

        thankYouDialog.window!!.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        thankYouDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    // Battery Status
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Percent is level scaled to 0..100 with integer division. For example, level 45 and
            // scale 100 give 45%, and level 2 and scale 3 give 200/3 = 66%.
            val level = intent.getIntExtra("level", -1)
            val scale = intent.getIntExtra("scale", -1)
            val batteryPct = level * 100 / scale
            batteryTxt.text = "$batteryPct%"


        }

    }

    /* AdView */
    protected fun loadBannerAd() {
        // Create the banner ad view.
        adViewApplyAnimation = AdView(this)
        // The AdView is added to the container inside applyAnimationDialog, so adApplyAnimation
        // must already be assigned.
        adViewApplyAnimation!!.adUnitId = getString(R.string.google_baner)
        adApplyAnimation.addView(adViewApplyAnimation)
        val adRequest: AdRequest = AdRequest.Builder().build()
        // The size comes from the screen width at call time, so the banner is sized for the
        // orientation at load time.
        val adSize: AdSize = getAdSize()
        // Set the adaptive ad size on the ad view.
        adViewApplyAnimation!!.setAdSize(adSize)
        adViewApplyAnimation!!.loadAd(adRequest)
        // On load the AdView is shown; on failure the whole container is hidden, so no empty
        // banner space stays in the dialog.
        adViewApplyAnimation!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                adViewApplyAnimation!!.visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                adApplyAnimation.visibility = View.GONE

            }
        }
    }

    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density
        // Converts pixels to dp, the unit the adaptive size expects. For example, 1080 px at
        // density 2.75 gives 392.7, truncated to 392.
        val adWidth = (widthPixels / density).toInt()
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            this, adWidth
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerReceiver in onCreate; without it the activity's receiver would stay
        // registered after the activity is destroyed.
        unregisterReceiver(receiver)
    }


    /**
     * Required by DataTransferInterface and CloseMethodDataTransferInterface; both bodies are
     * empty, so callbacks from the spinner adapters change nothing here.
     */
    override fun setValue(value: Int) {

    }

    override fun setValues(values: Int) {


    }
}
