/*
 * Builds the settings screen, which stores its switches in a private preferences file under the
 * keys "isChecked", "percentage", "ignore" and "animations", and opens other screens and apps.
 * Everything is wired in onCreate: each checkbox is looked up, given its stored value and only
 * then given a listener, so restoring the saved state writes nothing back. All listeners share one
 * preferences editor created there. The main switch also starts or stops MyService and, if the
 * phone is charging, launches AnimationActivity at once.
 */
package com.zenvito.charginganimation.theme.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.Uri
import android.os.BatteryManager
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import com.zenvito.charginganimation.theme.AnimationActivity
import com.zenvito.charginganimation.theme.HelpActivity
import com.zenvito.charginganimation.theme.MyService
import com.zenvito.charginganimation.theme.R

class SettingActivity : AppCompatActivity() {
    /**
     * Set to this activity in onCreate, so any use before onCreate runs throws because the
     * property is lateinit.
     */
    private lateinit var activityContext: Context
    private lateinit var onOff: AppCompatCheckBox

    private lateinit var ad_setting: FrameLayout

    private lateinit var ic_share: ImageView
    private lateinit var showPercentage: AppCompatCheckBox
    private lateinit var serviceAlive: AppCompatCheckBox
    private lateinit var ic_rate: ImageView
    private lateinit var ic_privacy: ImageView
    private lateinit var settingsHelp: ImageView
    private lateinit var adLayout: RelativeLayout
    /**
     * Opened in onCreate on the file that backs all four preference keys written by this screen.
     */
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var animationsBack: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_settings)

        activityContext = this
        animationsBack = findViewById(R.id.animationsBack)
        animationsBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })

        sharedPreferences=getSharedPreferences("com.example.userprefs", Context.MODE_PRIVATE)
        adLayout = findViewById(R.id.ad_layout_setting)
        ad_setting = findViewById(R.id.ad_setting)
        onOff = findViewById(R.id.on_off)
        showPercentage = findViewById(R.id.showPercentage)
        serviceAlive = findViewById(R.id.serviceAlive)
        ic_rate = findViewById(R.id.ic_rate)
        ic_privacy = findViewById(R.id.ic_privacy)
        settingsHelp = findViewById(R.id.settingsHelp)
        ic_share = findViewById(R.id.ic_share)
        // One editor serves every listener below, so values put by one listener are written by
        // whichever apply() runs next, not only by its own.
        val edit = sharedPreferences.edit()

        // The box is set before its listener is attached, so the restore does not start or stop
        // the service.
        onOff.isChecked=sharedPreferences.getBoolean("isChecked",false)
        onOff.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, checked: Boolean) {

                // The sticky battery broadcast gives the current charging state
                val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                // A null receiver registers nothing and just returns the last sticky battery
                // intent, which can be null.
                val batteryStatus = activityContext.registerReceiver(null, ifilter)

                // With no sticky intent, status is null; with no status extra, it is -1. Either
                // way isCharging below is false.
                val status = batteryStatus?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                val isCharging =
                    status == BatteryManager.BATTERY_STATUS_CHARGING
                if (checked) {

                    Toast.makeText(activityContext, "The service is starting", Toast.LENGTH_SHORT)
                        .show()
                    // The animation starts right away only when the phone is already charging, and
                    // "animations" is saved as true only on that path.
                    if (isCharging) {
                        this@SettingActivity.startActivity(
                            Intent(
                                activityContext,
                                AnimationActivity::class.java
                            )
                        )
                        edit.putBoolean("animations",true).apply()
                    }
                    // This put and the false one in the else branch are written by the apply() at
                    // the end of the listener.
                    edit.putBoolean("isChecked",true)
                    val intent = Intent(activityContext, MyService::class.java)
                    // On newer Android versions startService throws IllegalStateException when the
                    // app may not start background services. The user then sees a toast, but
                    // "isChecked" is still saved as true by the final apply().
                    try {
                        activityContext.startService(intent)
                    } catch (e: IllegalStateException) {
                        Toast.makeText(
                            activityContext,
                            "Something went wrong. Please try again later",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        activityContext,
                        "The service has been stopped",
                        Toast.LENGTH_SHORT
                    ).show()
                    edit.putBoolean("isChecked",false)
                    val intent = Intent(activityContext, MyService::class.java)
                    // Stopping a service that is not running just returns false, so unticking is
                    // harmless when nothing runs.
                    activityContext.stopService(intent)
                }
                edit.apply()
            }
        })
        // The stored value is restored before the listener is attached, so the restore triggers no
        // write.
        showPercentage.isChecked=sharedPreferences.getBoolean("percentage",false)
        showPercentage.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(compoundButton: CompoundButton?, checked: Boolean) {
                // Both branches just store the new box state under "percentage".
                if (checked){
                    edit.putBoolean("percentage",true).apply()
                }
                else{
                    edit.putBoolean("percentage",false).apply()
                }
            }
        })
        // The box reflects the saved "ignore" flag, not a fresh check with PowerManager.
        serviceAlive.isChecked=sharedPreferences.getBoolean("ignore",false)
        serviceAlive.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
                if (checked){
                    val intent = Intent()
                    val pkg = activityContext.getPackageName()
                    val pm =
                        activityContext.getSystemService(Context.POWER_SERVICE) as PowerManager
                    // For example, on the first tick the app is not exempt, so the system request
                    // screen opens and the box is unticked again. After the user grants the
                    // exemption, a second tick takes the else branch and stores true.
                    if (!pm.isIgnoringBatteryOptimizations(pkg)) {
                        intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                        intent.data = Uri.parse("package:$pkg")
                        // A device without this settings screen leaves the box unticked.
                        try {
                            this@SettingActivity.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                        }
                        // Unticking from code calls this listener again with checked false, which
                        // stores false a second time.
                        button.isChecked=false
                        edit.putBoolean("ignore",false).apply()
                    } else {
                        edit.putBoolean("ignore",true).apply()
                        // Setting a box that is already ticked does not call the listener again,
                        // so this cannot loop.
                        button.isChecked=true
                    }
                }
                else{
                    edit.putBoolean("ignore",false).apply()
                }
            }

        })

        ic_rate.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {

                // The market: scheme needs a store app installed. If none is found, the catch
                // shows a toast instead of crashing.
                try {
                    this@SettingActivity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activityContext.packageName)
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        activityContext,
                        "Impossible to find an application for the market",
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }
        })
        ic_privacy.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // This opens the policy page with whatever app handles web links. The catch covers
                // devices that have none.
                try {
                    this@SettingActivity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://sample-studio.example/privacy")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        activityContext,
                        "Impossible to find an application for the market",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })

        settingsHelp.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                this@SettingActivity.startActivity(Intent(activityContext,HelpActivity::class.java))
            }
        })

        ic_share.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // A plain-text send intent lets the user pick any app that accepts shared text.
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                // With FLAG_ACTIVITY_NEW_DOCUMENT, the target app opens as its own entry in
                // recents instead of inside this task.
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                // trimIndent strips the shared leading spaces, so the text is the app name line
                // followed by the store link built from this package name.
                val shareBody = """
                    ${resources.getString(R.string.app_name)}:
                    https://play.google.com/store/apps/details?id=${activityContext.packageName}
                    """.trimIndent()
                sharingIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    shareBody
                )
                this@SettingActivity.startActivity(sharingIntent)
            }
        })
    }

    /**
     * Opens the developer's store listing with ACTION_VIEW and shows a toast if no app can handle
     * it. The view argument is not read.
     */
    private fun openDeveloperPage(view: View) {
        try {
            this@SettingActivity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")
                )
            )
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                activityContext,
                "Impossible to find an application for the market",
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    /**
     * Adds nothing to the superclass teardown. Listeners and the shared editor go away with the
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()

    }
}
