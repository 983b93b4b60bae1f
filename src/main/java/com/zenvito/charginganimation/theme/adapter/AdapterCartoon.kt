/*
 * Shows the cartoon charging animations in a RecyclerView, loading each thumbnail from the
 * cartoons asset folder and applying one when tapped. Binding stores the model and position in the
 * ViewHolder, whose single click listener uses them when the image is tapped. Where storage
 * permission is needed (API 31 and lower) and missing, the tap only asks for it. Otherwise it
 * opens Downloads/BatteryAnimations/animationcartoon<position>.gif if present, or copies the asset
 * into that folder with downloadGif and opens the copy in ApplyAnimationActivity. A main-looper
 * Handler per row shows download progress and a toast at 100 percent.
 */
package com.zenvito.charginganimation.theme.adapter

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenvito.charginganimation.theme.ApplyAnimationActivity
import com.zenvito.charginganimation.theme.R
import com.zenvito.charginganimation.theme.billing.BillingUtilsAPI
import com.zenvito.charginganimation.theme.model.ModelCartoons
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList

/**
 * The Context is used for inflation, Glide, assets, preferences and starting activities. The
 * permission request casts it to Activity.
 */
class AdapterCartoon(
        private var cartoons: ArrayList<ModelCartoons>,
        var context: Context,

        ) : RecyclerView.Adapter<AdapterCartoon.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.cartoons_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cartoons.size
    }

    /**
     * Each bind refreshes the holder's stored model and position, which its click listener relies
     * on after the row is recycled.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentImage: ModelCartoons = this.cartoons[position]
        holder.setData(currentImage, position)
        holder.bindView(cartoons[position])
        // The name comes from the adapter position, e.g. position 7 gives
        // Downloads/BatteryAnimations/animationcartoon7.gif, which matches the path the click
        // checks.
        val file = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "/BatteryAnimations/" + "animationcartoon" + position + ".gif"
        )

        if (file.exists()) {
            // digits of the path, without the first one
            var digits = file.toString().filter { it.isDigit() }
            var number = digits.substring(1)
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var viewHolder = this;

        private val image: ImageView

        private val progressBar: ProgressBar
        private val downloadProgress: TextView
        private val preference: SharedPreferences

        fun bindView(cartoon: ModelCartoons) {

            // The thumbnail comes from the APK asset cartoons/<cartoonUrl>, with ic_loading shown
            // until Glide has decoded it.
            Glide.with(context).load(
                Uri.parse("file:///android_asset/cartoons/" + cartoon.cartoonUrl)
            )
                    .placeholder(R.drawable.ic_loading)


                    .into(image)
        }

        private var currentPosition = 0
        private var currentGif: ModelCartoons? = null
        /**
         * These fields are read later by the listener set in init, since that listener is created
         * once per holder rather than once per bind.
         */
        fun setData(cartoon: ModelCartoons, currentPosition: Int) {
            currentGif = cartoon
            this.currentPosition = currentPosition

        }

        private val mainHandler: Handler


        init {
            image = view.findViewById(R.id.imageCartoon)
            progressBar = view.findViewById(R.id.progress_cartoon)
            downloadProgress = view.findViewById(R.id.ic_size_cartoon)
            preference =
                    view.context.getSharedPreferences("com.example.userprefs", Context.MODE_PRIVATE)

            // Progress messages use what == 1 and carry a 0 to 100 percent in arg1. For arg1 75
            // the label reads "75%" and the bar sits at 75, and at 100 both are hidden and a
            // centred toast appears. Other message codes are still reported as handled by
            // returning true.
            mainHandler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
                if (msg.what == 1) {

                    val progress = msg.arg1
                    downloadProgress.visibility = View.VISIBLE
                    downloadProgress.text = "$progress%"
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = progress
                    if (progress == 100) {
                        progressBar.visibility = View.GONE
                        downloadProgress.visibility = View.GONE
                        val toast=Toast.makeText(context,"This animation has been successfully downloaded",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }
                }
                        true

                        })


            // An already present file is applied directly; otherwise the asset is copied. Without
            // permission, the click only triggers a permission request; above API 31 none is
            // needed.
            view.findViewById<ImageView>(R.id.imageCartoon).setOnClickListener {

                // Build.VERSION_CODES.S is API 31, so the permission check is skipped only from
                // API 32 on.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S || checkPermissionForReadExternalStorage()) {
                    val file = File(
                        Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS
                    ), "/BatteryAnimations/" + "animationcartoon" + currentPosition + ".gif"
                )
                    if (file.exists()) {
                        // digits of the file name
                        var number = file.name.filter { it.isDigit() }

                        // For position 7 the file name gives the digits "7", and
                        // "animationcartoon7" is saved under the key "animation".
                        preference.edit().putString(
                            "animation",
                            "animationcartoon" + "$number"
                    ).apply()
                        // The path goes in the Gif_image extra and Animation is left empty.
                        var intent = Intent(context, ApplyAnimationActivity::class.java)
                        intent.putExtra("Gif_image", "$file")
                        intent.putExtra("Animation", "")
                        context.startActivity(intent)
                }
                      else  if (!BillingUtilsAPI.isPremium()) {
                        // showInterstitial only forwards its arguments to downloadGif, so this
                        // branch ends the same way as the premium one.
                        showInterstitial(view, currentGif, currentPosition, mainHandler)
                    } else {
                        downloadGif(view, currentGif, currentPosition, mainHandler)
                    }
                }
                else {
                    try {
                        // Errors such as a non-Activity Context are caught here and only printed,
                        // so the tap ends quietly.
                        requestPermissionForReadExternalStorage()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        }
    }

    /**
     * Reads up to 1024 bytes per pass and writes exactly the count returned, stopping at -1. For
     * example, a 3000-byte file takes passes of 1024, 1024 and 952. The caller owns and closes
     * both streams.
     */
    private fun copyFile(myInput: InputStream, toFile: OutputStream) {
        val buffer = ByteArray(1024)
        var length: Int
        while (true) {
            length = myInput.read(buffer)
            if (length == -1) {
                break
            }
            toFile.write(buffer, 0, length)
        }
    }


    fun checkPermissionForReadExternalStorage(): Boolean {
        // Permission is judged by WRITE_EXTERNAL_STORAGE, the same permission the request below
        // asks for.
        val result: Int = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return result == PackageManager.PERMISSION_GRANTED
    }

    @Throws(Exception::class)
    fun requestPermissionForReadExternalStorage() {
        try {
            // Request code 41 identifies this request to the Activity. If the cast to Activity
            // fails, the exception is printed and rethrown.
            ActivityCompat.requestPermissions(
                context as Activity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                41
            )
        } catch (e: Exception) {
            e.printStackTrace()

            throw e
        }
    }

    @SuppressLint("SetTextI18n")
    fun downloadGif(it: View?, cartoons: ModelCartoons?, position: Int, main_Handler: Handler?) {

        // The !! throws if the holder never received a model; onBindViewHolder always sets it
        // before the row can be tapped.
        val uri: Uri = Uri.parse(
            cartoons!!.cartoonUrl.toString()
                .replace("thumbnails", "s")
                .replace("jpg", "gif")
        )

        val assetManager: AssetManager = context.assets
        try {
            // An absent asset throws an IOException that the catch logs, and the copy and activity
            // launch are skipped.
            val inputStream = assetManager.open("cartoons/" + cartoons.cartoonUrl)
            val folderDestStr =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .toString() + "/BatteryAnimations/"
            val folder = File(folderDestStr)
            if (!folder.mkdirs()) folder.mkdirs()
            // The destination file takes cartoonUrl as its name inside BatteryAnimations, and an
            // existing file of that name is overwritten.
            val file = File(folderDestStr, cartoons.cartoonUrl)
            val outputStream = FileOutputStream(file)
            copyFile(inputStream, outputStream)
            inputStream.close()
            // Flushing and closing come before the activity launch so the receiver reads a fully
            // written GIF.
            outputStream.flush()
            outputStream.close()
            val intent = Intent(context, ApplyAnimationActivity::class.java)
            intent.putExtra("Gif_image", "$file")
            intent.putExtra("Animation", "")
            context.startActivity(intent)
        } catch (e: IOException) {
            Log.e("tag", "Failed to copy asset file: " + cartoons.cartoonUrl, e)
        }

    }


    fun showInterstitial(
        it: View?,
        cartoons: ModelCartoons?,
        position: Int,
        main_Handler: Handler?
    ) {
        downloadGif(it, cartoons, position, main_Handler)
        }
}
