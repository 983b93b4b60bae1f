/*
 * Shows a list of animations bundled under the app's funny asset folder and, on a tap, opens one
 * in ApplyAnimationActivity as a file path. onBindViewHolder gives each ViewHolder its model and
 * position through setData and loads the thumbnail with Glide; the holder's click handler reads
 * those fields back later. A tap either reopens a file already saved under
 * Downloads/BatteryAnimations, recording its name in shared preferences, or goes through
 * showInterstitial or straight to downloadGif, which copies the asset there and starts the
 * activity. Storage permission is checked and requested by the adapter's own methods, and the
 * request can only be made when the context is an Activity.
 */
package com.zenvito.charginganimation.theme.adapter

import android.Manifest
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
import android.os.Message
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
import com.zenvito.charginganimation.theme.model.ModelFunny

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * context is the inflater source, the Glide scope, the Toast and startActivity origin and the
 * asset source. requestPermissionForReadExternalStorage can only ask for permission when it is an
 * Activity.
 */
class AdapterFunny(
    private var funny: ArrayList<ModelFunny>,
    var context: Context

) : RecyclerView.Adapter<AdapterFunny.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.funny_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return funny.size
    }

    /**
     * setData must run on every bind, because handleItemClick reads currentPosition and
     * currentGif, which are 0 and null on a fresh holder. Each rebind overwrites them, so a
     * recycled holder acts on its latest position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentImage = funny[position]
        holder.setData(currentImage, position)

        val currentItem = funny[position]
        holder.bindView(currentItem)

        // This is the same name the click handler checks: position 3 gives
        // Downloads/BatteryAnimations/animationfunny3.gif.
        val gifName = "animationfunny$position"
        val downloads = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS
        )
        val file = File(downloads, "/BatteryAnimations/" + gifName + ".gif")
        if (file.exists()) {
            val filePath = file.toString()
            val sb = StringBuilder()
            for (element in filePath) {
                if (element.isDigit())
                    sb.append(element)
            }
            val number = sb.toString()
            number.substring(1)
        }
    }

    /**
     * The Handler and the click listener are created once per holder in init. They read the
     * holder's fields when they run, so they act on whatever setData stored last.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * This alias for the holder lets the init lambdas pass it explicitly to handleMainMessage
         * and handleItemClick.
         */
        private val viewHolder = this
        private var image: ImageView = view.findViewById(R.id.imageFunny)
        private var currentGif: ModelFunny? = null
        private var currentPosition: Int = 0
        private val progressBar: ProgressBar
        private val downloadProgress: TextView
        private val preference: SharedPreferences
        private val mainHandler: Handler


        init {
            progressBar = view.findViewById(R.id.progress_funny)
            downloadProgress = view.findViewById(R.id.ic_size_funny)
            preference =
                view.context.getSharedPreferences("com.example.userprefs", Context.MODE_PRIVATE)
            // The handler is bound to the main looper, so its callback runs on the UI thread
            // whichever thread sends the message.
            mainHandler = Handler(
                Looper.getMainLooper(),
                Handler.Callback { msg -> handleMainMessage(viewHolder, msg) },
            )
            view.findViewById<ImageView>(R.id.imageFunny).setOnClickListener {
                handleItemClick(viewHolder, view, it)
            }


        }

        /**
         * Only what == 1 is handled, with arg1 as the percent shown in both the text and the bar.
         * At 100 both views are hidden again and a centered toast appears. Returning true marks
         * every message as consumed, so the Handler's own handleMessage is never reached.
         */
        private fun handleMainMessage(holder: ViewHolder, msg: Message): Boolean {
            if (msg.what == 1) {
                val progress = msg.arg1
                holder.downloadProgress.visibility = View.VISIBLE
                holder.downloadProgress.text = "$progress%"
                holder.progressBar.visibility = View.VISIBLE
                holder.progressBar.progress = progress
                if (progress == 100) {
                    holder.progressBar.visibility = View.GONE
                    holder.downloadProgress.visibility = View.GONE
                    val toast = Toast.makeText(
                        context,
                        "This animation has been successfully downloaded",
                        Toast.LENGTH_SHORT
                    )
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            }
            return true
        }

        /**
         * Without the read permission the click only requests it; above API 31 none is needed. With
         * it, an already saved file is opened directly; otherwise the asset is copied first.
         */
        private fun handleItemClick(holder: ViewHolder, view: View, it: View) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S || checkPermissionForReadExternalStorage()) {
                // The currentPosition from the last setData picks the file, so position 7 looks
                // for animationfunny7.gif.
                val gifName = "animationfunny${holder.currentPosition}"
                val downloads = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                )
                val file = File(downloads, "/BatteryAnimations/" + gifName + ".gif")

                if (file.exists()) {
                    // digits of the file name
                    val fileName = file.name
                    val sb = StringBuilder()
                    // Only the file name is scanned, so digits in the directory path are ignored:
                    // animationfunny12.gif yields 12, and the stored value becomes
                    // animationfunny12.
                    for (element in fileName) {
                        if (element.isDigit())
                            sb.append(element)
                    }
                    val number = sb.toString()
                    // The preference key "animation" is shared with AdapterHeart in the same
                    // "com.example.userprefs" file, so the last applied animation of either kind
                    // wins.
                    holder.preference.edit().putString("animation", "animationfunny" + number).apply()
                    val intent = Intent(context, ApplyAnimationActivity::class.java)
                    // The absolute path goes under Gif_image with an empty Animation extra;
                    // downloadGif sends the same pair after a fresh copy.
                    intent.putExtra("Gif_image", file.toString())
                    intent.putExtra("Animation", "")
                    context.startActivity(intent)
                } else {

                    // Both branches end in downloadGif with the holder's current model, position
                    // and handler; only the non-premium one passes through showInterstitial first.
                    if (!BillingUtilsAPI.isPremium()) {
                        showInterstitialForItem(view, it)
                    } else {
                        downloadGif(
                            view,
                            holder.currentGif,
                            holder.currentPosition,
                            holder.mainHandler
                        )
                    }
                }
            } else {
                // A failed request, such as one from a non-Activity context, is printed here and
                // goes no further. This tap never opens or copies anything, and a later tap
                // repeats the check.
                try {
                    requestPermissionForReadExternalStorage()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * The holder's stored currentGif, currentPosition and mainHandler are forwarded to the
         * adapter's showInterstitial.
         */
        private fun showInterstitialForItem(view: View, it: View) {
            showInterstitial(view, currentGif, currentPosition, mainHandler)
        }

        fun setData(data: ModelFunny, pos: Int) {
            currentGif = data
            currentPosition = pos
        }

        fun bindView(funny: ModelFunny) {
            Glide.with(context).load(Uri.parse("file:///android_asset/funny/${funny.funnyUrl}"))
                .placeholder(R.drawable.ic_loading).into(image)
        }

    }

    /**
     * This runs on the calling thread, which for taps is the main thread. It copies
     * assets/funny/<funnyUrl> to Downloads/BatteryAnimations/<funnyUrl>, then starts
     * ApplyAnimationActivity on the copy. currentImage must be non-null, because the !! throws a
     * NullPointerException that the IOException catch does not handle.
     */
    fun downloadGif(
        view: View?, currentImage: ModelFunny?,
        position: Int, mainHandler: Handler?
    ) {
        val returnCursor =
            Uri.parse(
                currentImage!!.funnyUrl.toString().replace("thumbnails", "", false)
                    .replace("jpg", "gif", false)
            )
        val assetManager: AssetManager = context.assets
        try {
            // A missing asset throws IOException here, before any folder or file is made.
            val inputStream: InputStream = assetManager.open("funny/" + currentImage.funnyUrl)
            val folderPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            )
                .toString() + "/BatteryAnimations/"
            // mkdirs returns false when the folder already exists or cannot be made. Either way
            // the copy goes on, and a missing folder surfaces as FileNotFoundException, an
            // IOException.
            val folder = File(folderPath)
            if (folder.mkdirs()) {

            } else {
                folder.mkdirs()
            }
            val outFile = File(folderPath, currentImage.funnyUrl)
            // FileOutputStream truncates any existing file of this name, so a repeat tap rewrites
            // the copy in full.
            val outputStream: OutputStream = FileOutputStream(outFile)
            val buffer = ByteArray(1024)
            var read: Int
            // read holds each chunk's byte count, at most 1024, and is -1 at end of stream. Only
            // the bytes read are written, so a short last chunk is not padded.
            while (inputStream.read(buffer).also { read = it } != -1) {
                outputStream.write(buffer, 0, read)
            }
            inputStream.close()
            outputStream.flush()
            outputStream.close()
            // The activity starts only after both streams are flushed and closed, so it opens the
            // complete file.
            val intent = Intent(context, ApplyAnimationActivity::class.java)
            intent.putExtra("Gif_image", outFile.toString())
            intent.putExtra("Animation", "")
            context.startActivity(intent)
        } catch (e: IOException) {
            // On failure the tap only logs: no activity starts and the user sees nothing.
            Log.e("tag", "Failed to copy asset file: " + currentImage.funnyUrl, e)
        }
    }

    /**
     * The arguments go to downloadGif unchanged, so non-premium taps end in the same copy as
     * premium ones.
     */
    fun showInterstitial(
        view: View?, currentImage: ModelFunny?,
        position: Int, mainHandler: Handler?
    ) {
        downloadGif(view, currentImage, position, mainHandler)
    }

    /**
     * The check asks for READ_EXTERNAL_STORAGE, and the request below asks for it and for
     * WRITE_EXTERNAL_STORAGE with request code 41. Any onRequestPermissionsResult handling must
     * use that code.
     */
    fun checkPermissionForReadExternalStorage(): Boolean {
        // Context.checkSelfPermission reports the app process's own grant as PERMISSION_GRANTED or
        // PERMISSION_DENIED.
        val result: Int = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
        return result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The cast throws ClassCastException for any context that is not an Activity. It is printed,
     * rethrown, and caught again in handleItemClick.
     */
    @Throws(Exception::class)
    fun requestPermissionForReadExternalStorage() {
        try {
            (context as Activity?)?.let {
                ActivityCompat.requestPermissions(
                    it, arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 41
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }


}
