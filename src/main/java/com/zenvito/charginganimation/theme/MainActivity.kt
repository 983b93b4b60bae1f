/*
 * Hosts the home screen. On each creation it clears stored user choices if the installed version
 * code has changed, adds the Home fragment, starts MyService when that service's static flag says
 * it is not running, and wires up the settings button, the ringtone picker and the alarm checkbox.
 * Most choices live in the "com.example.userprefs" preferences file, and other screens open that
 * file by the same name. The version marker lives separately in "app_name". The picker result
 * comes back through onActivityResult under request code 999, which stores either the picked URI
 * string or an empty string.
 */
package com.zenvito.charginganimation.theme

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.zenvito.charginganimation.theme.activities.SettingActivity
import com.zenvito.charginganimation.theme.fragments.Home

class MainActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate and used only by the alarm checkbox, so touching it before onCreate
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var sharedPreferences: SharedPreferences


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        sharedPreferences = getSharedPreferences("com.example.userprefs", MODE_PRIVATE)

        // Runs before the checkbox reads "isAlarmSet", so after a version change the checkbox
        // starts unchecked.
        clearData()

        supportFragmentManager.beginTransaction().add(R.id.container, Home(), "Home").commit()

        // MyService sets this flag in its onCreate and clears it in onDestroy, so recreating this
        // activity does not start the service twice; "isChecked" is written only on this path.
        if (!MyService.isServiceStarted){
            try {
                startService(Intent(this, MyService::class.java))
            }catch (e : IllegalStateException){

            }

            try {
                val editor = getSharedPreferences("com.example.userprefs", MODE_PRIVATE).edit()
                editor.putBoolean("isChecked", true).apply()
            }catch (e : IllegalStateException){

            }

        }

        findViewById<ImageView>(R.id.setting).setOnClickListener {
            val intent = Intent(this, SettingActivity::class.java)
            startActivity(intent)
        }
        findViewById<View>(R.id.alarmText).setOnClickListener {
            // Request code 999 must match the check in onActivityResult, or the picked ringtone is
            // never stored.
            startActivityForResult(Intent(RingtoneManager.ACTION_RINGTONE_PICKER), 999)
        }
        val alarm = findViewById<CheckBox>(R.id.on_button)
        // The checkbox mirrors "isAlarmSet" with a default of false and writes every change
        // straight back.
        alarm.isChecked = sharedPreferences.getBoolean("isAlarmSet", false)
        alarm.setOnCheckedChangeListener { _, checked -> sharedPreferences.edit().putBoolean("isAlarmSet", checked).apply() }


    }



    /**
     * Compares the installed versionCode with the one saved under "last_version" in "app_name". On
     * first run the default of -1 never matches, so the gallery GIF, gallery image and ringtone
     * are emptied and the alarm is turned off. The current code is then saved. For example, saved
     * 4 and installed 5: the values are cleared and 5 is stored; on the next launch 5 equals 5 and
     * nothing is cleared. If the package lookup fails, it returns before touching either file.
     */
    fun clearData(){
        val versionCode: Int = try {
            packageManager.getPackageInfo(packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return
        }

        val sharedPreferencesCode = getSharedPreferences("app_name", MODE_PRIVATE)
        val editor = sharedPreferencesCode.edit()
        editor.apply()

        if (sharedPreferencesCode.getInt("last_version", -1) != versionCode) {
            val sharedPreferences = getSharedPreferences("com.example.userprefs", MODE_PRIVATE)
            val edit = sharedPreferences.edit()
            edit.putString("gifImageFromGallery", "")
            edit.putString("imageFromGallery", "")
            edit.putString("ringTone", "")
            edit.putBoolean("isAlarmSet", false)
            edit.apply()
        }

        editor.putInt("last_version", versionCode)
        editor.apply()

    }
    /**
     * Only request 999 with RESULT_OK can keep a ringtone; any other result, including a cancelled
     * picker, empties "ringTone".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 999 && resultCode == RESULT_OK) {
            try {
                val uri: Uri? = data!!.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                val sharedPreferences = getSharedPreferences("com.example.userprefs", MODE_PRIVATE)
                val editor = sharedPreferences.edit()

                // A null extra turns into the string "null" through toString, so both a missing
                // URI and an empty one clear "ringTone"; only the empty case shows a toast.
                if (uri.toString() == "null" || uri.toString() == "") {
                    if (uri.toString() == "") {
                        Toast.makeText(this, "Please pick the ringtone.", Toast.LENGTH_LONG).show()
                        editor.putString("ringTone", "").apply()
                        return
                    }
                    editor.putString("ringTone", "").apply()
                    return
                }

                // The toast text depends on whether the alarm is already on, but the URI is stored
                // in both cases.
                if (sharedPreferences.getBoolean("isAlarmSet", false)) {
                    Toast.makeText(this, "Ringtone has been changed.", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this, "Ringtone has been selected. Please turn on the alarm.", Toast.LENGTH_LONG).show()
                }

                editor.putString("ringTone", uri.toString()).apply()
            } catch (e: NullPointerException) {
                Toast.makeText(this, "Something went wrong Please try again!", Toast.LENGTH_LONG).show()
                val sharedPrefs = getSharedPreferences("com.example.userprefs", MODE_PRIVATE)
                sharedPrefs.edit().putString("ringTone", "").apply()
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, "Something went wrong Please try again!", Toast.LENGTH_LONG).show()
                val sharedPrefs = getSharedPreferences("com.example.userprefs", MODE_PRIVATE)
                sharedPrefs.edit().putString("ringTone", "").apply()
            }
        } else {
            // Handle the case where the result is not OK
            val sharedPrefs = getSharedPreferences("com.example.userprefs", MODE_PRIVATE)
            sharedPrefs.edit().putString("ringTone", "").apply()
        }
    }


    override fun onDestroy() {
        super.onDestroy()

    }
}
