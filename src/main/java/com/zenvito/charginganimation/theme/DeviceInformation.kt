/*
 * Shows a static screen of device and build details. onCreate inflates the layout, wires the back
 * arrow and a banner ad, binds each TextView by id, then fills each one once from Build,
 * Build.VERSION and the secure ANDROID_ID setting. Nothing refreshes the values after creation.
 * The adSize getter derives an anchored adaptive banner size from the current window width.
 */
package com.zenvito.charginganimation.theme

import android.os.Build
import android.os.Bundle
import android.provider.Settings.Secure
import android.util.DisplayMetrics
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

open class DeviceInformation : AppCompatActivity() {
    private var adViewDeviceInfo: AdView? = null
    /**
     * These lateinit views are all assigned in onCreate before any setText; reading one before its
     * findViewById runs throws UninitializedPropertyAccessException.
     */
    private lateinit var brand: TextView
    private lateinit var deviceID: TextView
    private lateinit var model: TextView
    private lateinit var id: TextView
    private lateinit var sdk: TextView
    private lateinit var manufacture: TextView
    private lateinit var user: TextView
    private lateinit var type: TextView
    private lateinit var base: TextView
    private lateinit var incremental: TextView
    private lateinit var board: TextView
    private lateinit var host: TextView
    private lateinit var display: TextView
    private lateinit var hardware: TextView
    private lateinit var product: TextView
    private lateinit var cpuAbi: TextView
    private lateinit var version: TextView
    private lateinit var fingerPrint: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_information)
        // The back arrow delegates to onBackPressed, so it behaves like the system back button.
        findViewById<ImageView>(R.id.DeviceInformationBack).setOnClickListener { onBackPressed() }
        Ad_class.showBanner(findViewById<AdView>(R.id.adView))
        // Each id is resolved against the layout set above; an id absent from that layout fails at
        // runtime when assigned to these non-null properties.
        brand = findViewById(R.id.brand)
        deviceID = findViewById(R.id.deviceID)
        model = findViewById(R.id.model)
        id = findViewById(R.id.id)
        sdk = findViewById(R.id.sdk)
        manufacture = findViewById(R.id.manufacture)
        user = findViewById(R.id.user)
        type = findViewById(R.id.type)
        base = findViewById(R.id.base)
        incremental = findViewById(R.id.incremental)
        board = findViewById(R.id.board)
        host = findViewById(R.id.host)
        display = findViewById(R.id.display)
        hardware = findViewById(R.id.hardware)
        product = findViewById(R.id.product)
        cpuAbi = findViewById(R.id.cpu_abi)
        fingerPrint = findViewById(R.id.fingerPrint)
        version = findViewById(R.id.version)

        brand.setText(Build.BRAND.toString())
        // ANDROID_ID comes from the secure settings, read through this activity's content resolver
        // rather than from Build.
        deviceID.setText(
            Secure.getString(
                this.contentResolver, Secure.ANDROID_ID
            ).toString()
        )
        model.setText(Build.MODEL.toString())
        id.setText(Build.ID.toString())
        // SDK_INT is an Int, so toString gives the bare API level number, e.g. "33".
        sdk.setText(Build.VERSION.SDK_INT.toString())
        manufacture.setText(Build.MANUFACTURER.toString())
        user.setText(Build.USER.toString())
        type.setText(Build.TYPE.toString())
        // base shows the fixed text "1"; no Build field is read for it.
        base.setText("1")
        incremental.setText(Build.VERSION.INCREMENTAL.toString())
        board.setText(Build.BOARD.toString())
        host.setText(Build.HOST.toString())
        display.setText(Build.DISPLAY.toString())
        hardware.setText(Build.HARDWARE.toString())
        product.setText(Build.PRODUCT.toString())
        cpuAbi.setText(Build.CPU_ABI.toString())
        fingerPrint.setText(Build.FINGERPRINT.toString())
        version.setText(Build.VERSION.RELEASE.toString())
    }

    /**
     * Converts the window width from pixels to density-independent units before requesting an
     * anchored adaptive size: 1080 px at density 2.625 gives 411.4, which toInt truncates to 411.
     */
    private val adSize: AdSize
        private get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val widthPixels = outMetrics.widthPixels.toFloat()
            val density = outMetrics.density
            val adWidth = (widthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }

    override fun onDestroy() {
        super.onDestroy()
    }
}
