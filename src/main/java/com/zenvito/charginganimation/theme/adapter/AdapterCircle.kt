/*
 * Shows circle charging animations from the app's assets as RecyclerView rows and, on a tap, opens
 * ApplyAnimationActivity with a GIF file from Downloads/BatteryAnimations. Binding stores each
 * row's model and position in its ViewHolder, and the click handler reads them later. Below the
 * SDK check, storage permission must be granted first; otherwise it is requested from the
 * Activity. An existing file for the tapped position is opened at once and recorded in
 * preferences. Otherwise the asset is copied to Downloads by downloadGif, either directly for
 * premium users or through showInterstitial, and the copy is opened.
 */
package com.zenvito.charginganimation.theme.adapter

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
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
import com.zenvito.charginganimation.theme.model.ModelCircle

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Context is used for inflating, Glide, starting activities and checking permissions, and it must
 * be an Activity for the permission request to work.
 */
class AdapterCircle(
    private var circles: ArrayList<ModelCircle>,
    var context: Context
) : RecyclerView.Adapter<AdapterCircle.ViewHolder>() {

    /**
     * Inflating with attachToRoot false leaves attaching the row to RecyclerView, as the adapter
     * contract needs.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view: View =
            LayoutInflater.from(context).inflate(R.layout.circle_view_item, parent, false)
        return ViewHolder(view)
    }
    override fun getItemCount(): Int {

        return circles.size
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {

        // currentGif is lateinit, so setData must run before a click reads it, and rebinding a
        // recycled holder replaces the model and position it holds.
        holder.setData(circles[position], position)
        holder.bindView(circles[position])
        val file = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            ), "/BatteryAnimations/animationcircle" + position + ".gif"
        )
        if (file.exists()) {
            val model = file.toString()
            val stringBuilder = StringBuilder()
            for (char in model) {
                if (char.isDigit()) {
                    stringBuilder.append(char)
                }
            }
            val numbers = stringBuilder.toString()
            numbers.substring(1)
        }
    }



    /**
     * Reads up to 1024 bytes per pass and writes only the count read, until read returns -1; a
     * 2500-byte asset is written as 1024, 1024 and 452 bytes. Neither stream is closed here, so
     * the caller closes them.
     */
    private fun copyFile(inputStream: InputStream, out: OutputStream) {
        val buffer = ByteArray(1024)
        var read: Int
        while (inputStream.read(buffer).also { read = it } != -1) {
            out.write(buffer, 0, read)
        }
    }

    /**
     * Inner, so the holder can use the adapter's context and call its permission, download and
     * showInterstitial methods.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val image: ImageView = view.findViewById(R.id.img)
        private val progressBar: ProgressBar = view.findViewById(R.id.progress)
        private val downloadProgress: TextView = view.findViewById(R.id.ic_size)
        /**
         * The "animation" key written on a click is stored in this private preferences file.
         */
        private val preference: SharedPreferences = view.context.getSharedPreferences("com.example.userprefs", Context.MODE_PRIVATE)

        private val viewHolder: ViewHolder = this@ViewHolder
        private lateinit var currentGif: ModelCircle
        private var currentPosition = 0

        init {

            // This looks up the same R.id.img view as the image field and makes the thumbnail the
            // tap target.
            view.findViewById<ImageView>(R.id.img).setOnClickListener {

                onItemClick(viewHolder)
            }
        }

        /**
         * Runs on the main looper, so it may touch views. A message with what 1 carries a percent
         * in arg1; for example, arg1 40 shows "40%" and sets the bar to 40. At 100 both views are
         * hidden and a centred toast is shown. Other what values are ignored, and returning true
         * marks the message handled.
         */
        @Suppress("DEPRECATION")
        private val mainHandler = Handler(Looper.getMainLooper()) { msg ->
            if (msg.what == 1) {
                val progress = msg.arg1
                downloadProgress.visibility = View.VISIBLE
                downloadProgress.text = "$progress%"
                progressBar.visibility = View.VISIBLE
                progressBar.progress = progress
                if (progress == 100) {
                    progressBar.visibility = View.GONE
                    downloadProgress.visibility = View.GONE
                    val toasty = Toast.makeText(
                        context,
                        "This animation has been successfully downloaded",
                        Toast.LENGTH_SHORT
                    )
                    toasty.setGravity(Gravity.CENTER, 0, 0)
                    toasty.show()
                }
            }
            true
        }
        private fun onItemClick(viewHolder: ViewHolder) {

            // Above API 31 the app's own files in Downloads need no storage permission, and none
            // is granted, so only older versions check it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S || checkPermissionForReadExternalStorage()) {

                    // The name comes from the bound position: position 3 gives
                    // Downloads/BatteryAnimations/animationcircle3.gif.
                    val file = File(
                        Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS
                        ), "/BatteryAnimations/animationcircle" + viewHolder.currentPosition + ".gif"
                    )

                    if (file.exists()) {

                        // Keep only the digits of the file name: for "animationcircle3.gif" they
                        // are the index, whatever digits the storage path holds.
                        val input = file.name.filter { it.isDigit() }
                        // For that file the stored value is "animationcircle3"; apply() writes it
                        // to disk asynchronously.
                        preference.edit().putString("animation", "animationcircle$input").apply()
                        // An empty Animation extra goes with the file path.
                        showAnimation(file.toString(), "")
                    }
                    else {
                        // Both branches end in downloadGif with the same holder state; non-premium
                        // users reach it by way of showInterstitialFromHolder.
                        if (!BillingUtilsAPI.isPremium()) {
                            showInterstitialFromHolder(this@AdapterCircle,itemView,viewHolder)
                        }
                        else {
                            downloadGif(
                                itemView,
                                viewHolder.currentGif,
                                viewHolder.currentPosition,
                                viewHolder.mainHandler
                            )
                        }
                    }
                } else {
                    try {
                        // Any exception from the request, such as a failed Activity cast, is
                        // printed here so that the click does not crash the app.
                        requestPermissionForReadExternalStorage()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
        }

        private fun showInterstitialFromHolder(circleview : AdapterCircle,itemView: View, viewHolder: ViewHolder) {
            circleview.showInterstitial(
                itemView,
                viewHolder.currentGif,
                viewHolder.currentPosition,
                viewHolder.mainHandler
            )
        }

        /**
         * ApplyAnimationActivity receives the path under "Gif_image" and the second argument under
         * "Animation"; starting it from a non-Activity context needs a new-task flag, which is not
         * set here.
         */
        private fun showAnimation(image: String, animation: String) {
            val intent = Intent(context, ApplyAnimationActivity::class.java)
            intent.putExtra("Gif_image", image)
            intent.putExtra("Animation", animation)
            context.startActivity(intent)
        }
        fun setData(data: ModelCircle, currentPosition: Int) {
            currentGif = data
            this.currentPosition = currentPosition
        }

        fun bindView(data: ModelCircle) {
            Glide.with(context).load(Uri.parse("file:///android_asset/circle/${data.circleUrl}"))
                .placeholder(R.drawable.ic_loading).into(image)
        }
    }

    fun checkPermissionForReadExternalStorage(): Boolean {
        // Context.checkSelfPermission exists from API 23 onward.
        val result: Int =
            context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
        return result == PackageManager.PERMISSION_GRANTED
    }

    @Throws(Exception::class)
    fun requestPermissionForReadExternalStorage() {
        try {
            // The request asks for READ_EXTERNAL_STORAGE, which the check reads, and
            // WRITE_EXTERNAL_STORAGE for the copy, under code 41; the cast throws if context is
            // not an Activity, and the exception is rethrown to the caller.
            ActivityCompat.requestPermissions(
                (context as Activity), arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                41
            )
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * The asset circle/<circleUrl> is copied to Downloads/BatteryAnimations/<circleUrl>, and then
     * ApplyAnimationActivity opens that copy. An IOException from opening or copying is logged,
     * and no activity is started.
     */
    fun downloadGif(
        image: View,
        viewHolder: ModelCircle,
        position: Int,
        mainHandler: Handler
    ) {
        val assetManager = context.assets
        val filePath = "circle/${viewHolder.circleUrl}"
        val imageUri = Uri.parse(viewHolder.circleUrl.toString().replace("thumbnails", "s").replace("jpg", "gif"))

        try {
            val inputStream = assetManager.open(filePath)

            val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/BatteryAnimations/"
            val dir = File(path)
            if (!dir.mkdirs()) dir.mkdirs()

            // circleUrl must be non-null here; a null throws NullPointerException, which the
            // IOException handler below does not catch.
            val file = File(path, viewHolder.circleUrl!!)
            val outputStream = FileOutputStream(file)
            copyFile(inputStream, outputStream)

            // The output is flushed and closed before the activity is started, so the whole GIF is
            // on disk when the path is handed over.
            inputStream.close()
            outputStream.flush()
            outputStream.close()

            val intent = Intent(context, ApplyAnimationActivity::class.java)
            intent.putExtra("Gif_image", file.toString())
            intent.putExtra("Animation", "")
            context.startActivity(intent)
        } catch (e: IOException) {
            Log.e("tag", "Failed to copy asset file: ${viewHolder.circleUrl}", e)
        }
    }

    /**
     * All arguments are passed unchanged to downloadGif.
     */
    fun showInterstitial(
        image: View, viewHolder: ModelCircle,
        position: Int,
        mainHandler: Handler
    ){
        downloadGif(image,viewHolder,position,mainHandler)
    }
}
