/*
 * Lists animations bundled under the heart asset folder, loads their thumbnails with Glide, and
 * opens a tapped one in ApplyAnimationActivity by file path. Binding stores each row's ModelHeart
 * and position in its ViewHolder; the click handler later uses them to look for
 * Downloads/BatteryAnimations/animationheartN.gif. If that file exists, its name goes into the
 * shared "animation" preference and the activity opens it. Otherwise downloadGif, reached directly
 * or through showInterstitial, copies the asset into that folder first. On older API levels the
 * adapter's permission methods gate the tap and ask for storage access through the Activity
 * context.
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
import com.zenvito.charginganimation.theme.model.ModelHeart

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * context serves as the layout inflater, the Glide scope, the asset manager and the origin for
 * toasts and startActivity. The permission request also casts it to Activity.
 */
class AdapterHeart(private var hearts: ArrayList<ModelHeart>, var context: Context) : RecyclerView.Adapter<AdapterHeart.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Rows use recycler_view_item, so the holder looks up img, progress and ic_size in it.
        val view = LayoutInflater.from(context).inflate(R.layout.recycler_view_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return hearts.size
    }

    /**
     * Every bind calls setData, so a recycled holder clicks for its newest position rather than
     * its previous one.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentImage = hearts[position]
        holder.setData(currentImage, position)

        val currentItem = hearts[position]
        holder.bindView(currentItem)


        // This matches the click path: position 5 maps to
        // Downloads/BatteryAnimations/animationheart5.gif.
        val gifName = "animationheart$position"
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
     * Per-row state lives here. The listener and Handler are built once in init and read
     * currentGif and currentPosition only when they fire.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * This alias for the holder is the one the init lambdas hand to handleMainMessage and
         * handleItemClick.
         */
        private val viewHolder = this
        private var image: ImageView = view.findViewById(R.id.img)
        private var currentGif: ModelHeart? = null
        private var currentPosition: Int = 0
        private val progressBar: ProgressBar
        private val downloadProgress: TextView
        private val preference: SharedPreferences
        private val mainHandler: Handler

        init {
            progressBar = view.findViewById(R.id.progress)
            downloadProgress = view.findViewById(R.id.ic_size)
            preference =
                view.context.getSharedPreferences("com.example.userprefs", Context.MODE_PRIVATE)
            // The handler is tied to the main looper, so progress updates touch views on the UI
            // thread regardless of the sender's thread.
            mainHandler = Handler(
                Looper.getMainLooper(),
                Handler.Callback { msg -> handleMainMessage(viewHolder, msg) },
            )
            view.findViewById<ImageView>(R.id.img).setOnClickListener {
                handleItemClick(viewHolder, view, it)
            }


        }

        /**
         * Messages with what == 1 carry a percent in arg1 that drives both the label and the bar.
         * At 100 both views hide and a centered toast confirms the download. Every message returns
         * true, so none reaches the Handler's own handleMessage.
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

        private fun handleItemClick(holder: ViewHolder, view: View, it: View) {
            // Above API level S (31) the app's own files in Downloads need no storage permission,
            // and none is granted, so only older levels check it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S || checkPermissionForReadExternalStorage()) {
                // With currentPosition 2, the file checked is animationheart2.gif.
                val gifName = "animationheart${holder.currentPosition}"
                val downloads = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                )
                val file = File(downloads, "/BatteryAnimations/" + gifName + ".gif")
                if (file.exists()) {
                    // digits of the file name
                    val fileName = file.name
                    val sb = StringBuilder()
                    // Only digits of the bare file name count, so animationheart10.gif gives 10
                    // and the stored preference becomes animationheart10.
                    for (element in fileName) {
                        if (element.isDigit())
                            sb.append(element)
                    }
                    val number = sb.toString()
                    // apply() writes asynchronously, so the activity can start before the
                    // preference reaches disk.
                    holder.preference.edit().putString("animation", "animationheart" + number).apply()
                    val intent = Intent(context, ApplyAnimationActivity::class.java)
                    intent.putExtra("Gif_image", file.toString())
                    intent.putExtra("Animation", "")
                    context.startActivity(intent)
                } else {

                    // Premium users skip showInterstitialForItem, but both routes reach
                    // downloadGif with the same holder state.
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
                // Any failure from the request is printed and swallowed, and the tap stops here;
                // the user must tap again after granting.
                try {
                    requestPermissionForReadExternalStorage()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        private fun showInterstitialForItem(view: View, it: View) {
            // The holder's current model, position and handler are forwarded to the adapter's
            // showInterstitial.
            showInterstitial(view, currentGif, currentPosition, mainHandler)
        }

        fun setData(data: ModelHeart, pos: Int) {
            currentGif = data
            currentPosition = pos
        }

        fun bindView(heart: ModelHeart) {
            // Thumbnails load from assets/heart through Glide's android_asset URI, with ic_loading
            // shown until the image is ready.
            Glide.with(context).load(Uri.parse("file:///android_asset/heart/${heart.heartUrl}"))
                .placeholder(R.drawable.ic_loading).into(image)
        }
    }


    /**
     * The check covers READ_EXTERNAL_STORAGE only; the request below also asks for
     * WRITE_EXTERNAL_STORAGE, which the copy needs.
     */
    fun checkPermissionForReadExternalStorage(): Boolean {
        val result: Int = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
        return result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Code 41 identifies the result in the Activity's onRequestPermissionsResult. A context that
     * is not an Activity makes the cast throw; the exception is printed, rethrown, and then caught
     * by handleItemClick.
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

    /**
     * The copy runs on the calling thread and needs a non-null currentImage, because !! throws a
     * NullPointerException outside the IOException catch. On success ApplyAnimationActivity
     * receives the copied file's path.
     */
    fun downloadGif(
        view: View?, currentImage: ModelHeart?,
        position: Int, mainHandler: Handler?
    ) {
        val returnCursor =
            Uri.parse(
                currentImage!!.heartUrl.toString().replace("thumbnails", "s", false)
                    .replace("jpg", "gif", false)
            )
        val assetManager: AssetManager = context.getAssets()
        try {
            // The asset path is heart/<heartUrl>. If it is absent, IOException is thrown before
            // any folder or output file is made.
            val inputStream: InputStream = assetManager.open("heart/" + currentImage.heartUrl)
            val folderPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            )
                .toString() + "/BatteryAnimations/"
            val folder = File(folderPath)
            // mkdirs returns false if the folder exists or cannot be made. A folder that is still
            // missing shows up as an IOException from FileOutputStream below.
            if (folder.mkdirs()) {

            } else {
                folder.mkdirs()
            }
            // The copy keeps the asset's own file name, heartUrl, inside BatteryAnimations.
            val outFile = File(folderPath, currentImage.heartUrl)
            val outputStream: OutputStream = FileOutputStream(outFile)
            val buffer = ByteArray(1024)
            var read: Int
            // Each pass writes only the read bytes, at most 1024, and the loop ends when read
            // returns -1.
            while (inputStream.read(buffer).also { read = it } != -1) {
                outputStream.write(buffer, 0, read)
            }
            inputStream.close()
            outputStream.flush()
            outputStream.close()
            // The start happens after both streams close, so the activity reads a finished file.
            val intent = Intent(context, ApplyAnimationActivity::class.java)
            intent.putExtra("Gif_image", outFile.toString())
            intent.putExtra("Animation", "")
            context.startActivity(intent)
        } catch (e: IOException) {
            // An IOException only logs with the asset name; no activity starts.
            Log.e("tag", "Failed to copy asset file: " + currentImage.heartUrl, e)
        }
    }

    fun showInterstitial(
        view: View?, currentImage: ModelHeart?,
        position: Int, mainHandler: Handler?
    ) {
        // The arguments are passed on to downloadGif as they are.
        downloadGif(view, currentImage, position, mainHandler)

    }


}
