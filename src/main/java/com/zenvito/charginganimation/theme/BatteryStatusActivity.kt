/*
 * Shows live battery details on one screen. A broadcast receiver registered in onCreate turns each
 * battery-changed broadcast into health, technology, temperature, voltage, charging source and
 * status labels. Low, okay and power-disconnected broadcasts set only the status line. The charge
 * level and design capacity are read once at start, from the sticky battery intent and a
 * reflective capacity lookup, and the receiver does not refresh them. An adaptive banner ad is
 * sized from the screen width and shown once it loads, and onDestroy tears down both the ad and
 * the receiver.
 */
package com.zenvito.charginganimation.theme

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.progressindicator.CircularProgressIndicator

open class BatteryStatusActivity : AppCompatActivity() {
    private var adViewBatteryInfo: AdView? = null
    /**
     * Holds the last voltage text written by the receiver, such as "4.1", without the unit; it is
     * set to "3.45 V" first and then overwritten by finalVolt on every battery-changed broadcast.
     */
    var calc: String? = null

    /**
     * Runs for each broadcast matching the filter built in onCreate; it looks up views with
     * findViewById, so it depends on the content view set there.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_BATTERY_LOW -> (findViewById<TextView>(R.id.batteryStatus)).text =
                    "Battery low"
                Intent.ACTION_POWER_DISCONNECTED -> (findViewById<TextView>(R.id.batteryStatus)).text =
                    "Power Disconnected"
                Intent.ACTION_BATTERY_OKAY -> (findViewById<TextView>(R.id.batteryStatus)).text =
                    "Battery Okay"
            }
            // Only ACTION_BATTERY_CHANGED carries the battery extras; the other actions show just
            // their message above.
            if (intent?.action != Intent.ACTION_BATTERY_CHANGED) return
            val health = intent?.getIntExtra(BatteryManager.EXTRA_HEALTH, -1)
            // A missing health extra comes back as -1, which matches no constant and falls to
            // "Error".
            val healthString: String = when (health) {
                BatteryManager.BATTERY_HEALTH_COLD -> "Cold"
                BatteryManager.BATTERY_HEALTH_DEAD -> "Dead"
                BatteryManager.BATTERY_HEALTH_GOOD -> "Good"
                BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "Over voltage"
                BatteryManager.BATTERY_HEALTH_OVERHEAT -> "Over heat"
                BatteryManager.BATTERY_HEALTH_UNKNOWN -> "Unknown"
                BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> "Unspecified failure"
                else -> "Error"
            }
            findViewById<TextView>(R.id.health).text = healthString
            val technology = intent?.extras?.getString(BatteryManager.EXTRA_TECHNOLOGY)
            findViewById<TextView>(R.id.technology).text = technology.toString()
            // EXTRA_TEMPERATURE is in tenths of a degree, so 305 becomes 30.5.
            val temperature = intent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1)?.div(10.0f)
            findViewById<TextView>(R.id.temperature).text = "$temperature°C"
            // EXTRA_VOLTAGE is in millivolts, so multiplying by 0.001 gives volts: 4123 becomes
            // 4.123.
            val voltage = intent?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)?.times(0.001)
            val voltageToString: String = voltage.toString()
            // Keep only the first decimal digit of the voltage.
            val voltageParts = voltageToString.split((".")).toTypedArray()
            var finalVolt = "3.45 V"
            calc = "3.45 V"
            try {
                // Splitting "4.123" on the dot gives ["4", "123"], so finalVolt becomes "4.1"; if
                // the text has no fractional part the index throws, the general catch swallows it,
                // and the "3.45 V" fallback stays.
                finalVolt = "${voltageParts[0]}.${voltageParts[1].substring(0, 1)}"
            } catch (e: IllegalStateException) {
                finalVolt = "${voltageParts[0]}.${voltageParts[1].substring(0, 1)}"
            } catch (e: Exception) {

            }
            calc = finalVolt
            findViewById<TextView>(R.id.voltage).text = "${calc} V"
            val status = intent!!.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            // A full battery counts as charging here, so the source label still shows while the
            // charger stays plugged in at 100%.
            val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL
            val chargingPlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
            val usbCharge = chargingPlug == BatteryManager.BATTERY_PLUGGED_USB
            val acCharge = chargingPlug == BatteryManager.BATTERY_PLUGGED_AC
            val wirelessCharge = chargingPlug == BatteryManager.BATTERY_PLUGGED_WIRELESS
            var chargingType: String? = null
            // When charging with a plug other than USB, AC or wireless, chargingType stays null and
            // the label reads "UnPlugged".
            if (usbCharge) chargingType = "     USB" else if (acCharge) chargingType =
                "AC Power" else if (wirelessCharge) chargingType = "Wireless"
            if (isCharging && chargingType != null) findViewById<TextView>(R.id.charging_type).text =
                chargingType.toString() else findViewById<TextView>(R.id.charging_type).text = "UnPlugged"
            var batStatus = "-1"

            // Any status other than charging, unknown or full is reported as discharging.
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                batStatus = "charging"
            } else if (status == BatteryManager.BATTERY_STATUS_UNKNOWN) {
                batStatus = "-1"
            } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                batStatus = "battery full"
            } else {
                batStatus = "discharging"
            }

            // An unknown status leaves the batteryStatus text unchanged.
            if (batStatus != "-1") findViewById<TextView>(R.id.batteryStatus).text =
                batStatus
            // Picks the word shown beside the percentage: "remaining" when discharging, "battery"
            // when charging or full; the unknown status "-1" matches no branch and leaves the text
            // as it was.
            when (batStatus) {
                "battery full" -> findViewById<TextView>(R.id.battery).text = "battery"
                "discharging" -> findViewById<TextView>(R.id.battery).text = "remaining"
                "charging" -> findViewById<TextView>(R.id.battery).text = "battery"
            }


        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before the banner and the receiver run, because both find
        // views by id in this layout.
        setContentView(R.layout.activity_battery_status)
        loadBannerAdBatteryInfo()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        filter.addAction(Intent.ACTION_BATTERY_LOW)
        filter.addAction(Intent.ACTION_BATTERY_OKAY)
        // This receiver is registered here and unregistered in onDestroy.
        registerReceiver(receiver, filter)
        // The returned capacity is not used here; getExactBattery calls this again to fill the
        // capacity label.
        getBatteryCapacity()
        getExactBattery()

        val back =  findViewById<ImageView>(R.id.batteryInfoBack)
        back.setOnClickListener {

            onBackPressed()

        }
    }

    // Reads the design capacity through the hidden PowerProfile class.
    fun getBatteryCapacity(): Double {
        // If PowerProfile cannot be built, mPowerProfile is null and the invoke below throws, so a
        // failure in either step ends in 0.0.
        val mPowerProfile: Any? = try {
            Class
                .forName("com.android.internal.os.PowerProfile")
                .getConstructor(Context::class.java)
                .newInstance(this)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        return try {
            Class
                .forName("com.android.internal.os.PowerProfile")
                .getMethod("getAveragePower", String::class.java)
                .invoke(
                    mPowerProfile, "battery.capacity"
                ) as Double
        } catch (e: Exception) {
            e.printStackTrace()
            return 0.0
        }
    }

    /**
     * registerReceiver with a null receiver registers nothing and returns the last sticky
     * ACTION_BATTERY_CHANGED intent. The level is shown as a float, so 85 becomes "85.0%", and it
     * is taken as a percentage without dividing by EXTRA_SCALE.
     */
    private fun getExactBattery(): Double {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val batteryIntent = registerReceiver(null, filter)
        val score = batteryIntent!!.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val levelPercentage = score.toFloat()
        findViewById<TextView>(R.id.batteryPercentage).text = "$levelPercentage" + "%"
        findViewById<CircularProgressIndicator>(R.id.progress).progress =
            levelPercentage.toInt()
        val batteryCapacityMah = getBatteryCapacity()
        findViewById<TextView>(R.id.capacity).text = "$batteryCapacityMah mAh"
        // Estimated remaining charge: 4000 mAh at 85% gives 3400.0; onCreate ignores this value.
        return batteryCapacityMah * levelPercentage / 100.0
    }

    /**
     * Adds a new AdView to the banner container, sizes it to the screen width and starts the
     * request; the listener makes the AdView and its container visible only after a successful
     * load.
     */
    protected open fun loadBannerAdBatteryInfo() {
        adViewBatteryInfo = AdView(this)
        adViewBatteryInfo!!.setAdUnitId(getString(R.string.google_baner))
        val adContainer = findViewById<FrameLayout>(R.id.banner_ad_batteryInfo)
        adContainer.addView(adViewBatteryInfo)

        // Create an ad request.
        val adRequest = AdRequest.Builder().build()
        val adSize = adSize
        adViewBatteryInfo!!.setAdSize(adSize)

        // Start loading the ad in the background.
        adViewBatteryInfo!!.loadAd(adRequest)
        adViewBatteryInfo!!.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                adViewBatteryInfo!!.visibility = View.VISIBLE
                findViewById<View>(R.id.banner_ad_batteryInfo).visibility = View.VISIBLE
            }
        })
    }

    private val adSize: AdSize
        private get() {
            // Determine the screen width to use for the ad width.
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            val adWidthPixels = outMetrics.widthPixels.toFloat()
            // Converts pixels to a density-independent width: 1080 px at density 2.75 gives 392.7,
            // truncated by toInt to 392 dp.
            val adWidth = (adWidthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    /**
     * The AdView is destroyed and the receiver unregistered before the superclass teardown runs.
     */
    override fun onDestroy() {
        if (adViewBatteryInfo != null) {
            adViewBatteryInfo!!.destroy()
        }
        unregisterReceiver(receiver)
        super.onDestroy()
    }
}
