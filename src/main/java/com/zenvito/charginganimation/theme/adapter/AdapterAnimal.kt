/*
 * Lists the animal charging animations in a RecyclerView, shows each thumbnail from the app's
 * animals asset folder and lets a tap apply it. onBindViewHolder passes the model and position to
 * the ViewHolder, and the click listener set once in init reads them later. On API 31 and lower a
 * tap first needs storage permission. It then opens an existing GIF in Downloads/BatteryAnimations
 * through ApplyAnimationActivity, or copies the asset there through showInterstitial or
 * downloadGif and opens the copy. The ViewHolder's main-thread Handler turns progress messages
 * into a percentage, a progress bar and a toast.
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
import com.zenvito.charginganimation.theme.model.ModelAnimals
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.ArrayList

/**
 * The Context inflates rows, feeds Glide, opens assets and starts activities.
 * requestPermissionForReadExternalStorage also casts it to Activity, so it must be one for the
 * permission request to work.
 */
class AdapterAnimal(
    private var animals: ArrayList<ModelAnimals>,
    var context: Context,

    ) : RecyclerView.Adapter<AdapterAnimal.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.animals_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return animals.size
    }

    /**
     * setData runs on every bind, so a recycled holder's click acts on the item it now shows.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentImage: ModelAnimals = this.animals[position]
        holder.setData(currentImage, position)
        holder.bindView(animals[position])
        // This is the same position-based name the click listener checks, e.g. position 3 gives
        // Downloads/BatteryAnimations/animationanimal3.gif.
        val file = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "/BatteryAnimations/" + "animationanimal" + position + ".gif"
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

        fun bindView(animal: ModelAnimals) {

            // The thumbnail is read from the APK asset animals/<animalUrl> through Glide's
            // android_asset URI, with ic_loading shown until it decodes.
            Glide.with(context).load(
                Uri.parse("file:///android_asset/animals/" + animal.animalUrl)
            )
                .placeholder(R.drawable.ic_loading)


                .into(image)
        }

        private var currentPosition = 0
        private var currentGif: ModelAnimals? = null
        /**
         * The click listener is registered only once, in init, so it reads these fields at click
         * time instead of capturing them.
         */
        fun setData(animal: ModelAnimals, currentPosition: Int) {
            currentGif = animal
            this.currentPosition = currentPosition

        }

        private val mainHandler: Handler


        init {
            image = view.findViewById(R.id.imageAnimal)
            progressBar = view.findViewById(R.id.progress_animal)
            downloadProgress = view.findViewById(R.id.ic_size_animal)
            preference =
                view.context.getSharedPreferences("com.example.userprefs", Context.MODE_PRIVATE)

            // This Handler runs on the main looper so the progress views are touched on the UI
            // thread. Only what == 1 is handled, with arg1 taken as a percent: arg1 40 shows "40%"
            // and a bar at 40, and arg1 100 hides both and shows a toast. Returning true marks the
            // message as handled.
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


            // On click, an existing file is applied at once; otherwise the asset is copied out.
            // Without storage permission, the permission is only requested and the click does
            // nothing else; above API 31 none is needed.
            view.findViewById<ImageView>(R.id.imageAnimal).setOnClickListener {

                  if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S || checkPermissionForReadExternalStorage()) {
                val file = File(
                    Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS
                    ), "/BatteryAnimations/" + "animationanimal" + currentPosition + ".gif"
                )
                if (file.exists()) {
                    // digits of the file name
                    var number = file.name.filter { it.isDigit() }

                    // For position 3 the name animationanimal3.gif gives "3", so
                    // "animationanimal3" is stored under the key "animation".
                    preference.edit().putString(
                        "animation",
                        "animationanimal" + "$number"
                    ).apply()
                    // ApplyAnimationActivity receives the absolute file path in Gif_image and an
                    // empty Animation extra.
                    var intent = Intent(context, ApplyAnimationActivity::class.java)
                    intent.putExtra("Gif_image", "$file")
                    intent.putExtra("Animation", "")
                    context.startActivity(intent)
                }
                else if (!BillingUtilsAPI.isPremium()) {
                  // In the shown code showInterstitial hands straight to downloadGif, so premium
                  // and non-premium users both get the asset copied and opened.
                  showInterstitial(view, currentGif,currentPosition,mainHandler)
                } else {
                    downloadGif(view, currentGif,currentPosition,mainHandler)
                }
            }
                  else {
                      try {
                          // Failures from the request, such as a Context that is not an Activity,
                          // are printed here so the tap does not crash the app.
                          requestPermissionForReadExternalStorage()
                      } catch (e: Exception) {
                          e.printStackTrace()
                      }
                  }
            }

        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, e.g. a 2500-byte asset is written as 1024,
     * 1024 and 452 bytes. Neither stream is closed here; downloadGif closes both.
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
    val result: Int = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    return result == PackageManager.PERMISSION_GRANTED
}

@Throws(Exception::class)
fun requestPermissionForReadExternalStorage() {
    try {
        // The request asks for WRITE_EXTERNAL_STORAGE with request code 41. A failed cast is
        // printed and rethrown to the caller.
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
fun downloadGif(it: View?,animals: ModelAnimals?, position: Int,main_Handler: Handler?) {

    // The !! relies on setData having run in onBindViewHolder before any click; a null model
    // throws here.
    val uri: Uri = Uri.parse(animals!!.animalUrl.toString()
        .replace("thumbnails", "s")
        .replace("jpg","gif"))

    val assetManager: AssetManager = context.assets
    try {
        // A missing asset raises an IOException, which the catch below logs, and then no activity
        // is started.
        val inputStream = assetManager.open("animals/" + animals.animalUrl)
        val folderDestStr =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/BatteryAnimations/"
        val folder = File(folderDestStr)
        if (!folder.mkdirs()) folder.mkdirs()
        // The copy is named after animalUrl, and FileOutputStream replaces any earlier file with
        // that name.
        val file = File(folderDestStr, animals.animalUrl)
        val outputStream = FileOutputStream(file)
        copyFile(inputStream, outputStream)
        inputStream.close()
        // The stream is flushed and closed before ApplyAnimationActivity starts, so the file is
        // complete when that activity gets the path.
        outputStream.flush()
        outputStream.close()
        val intent = Intent(context, ApplyAnimationActivity::class.java)
        intent.putExtra("Gif_image", "$file")
        intent.putExtra("Animation", "")
        context.startActivity(intent)
    } catch (e: IOException) {
        Log.e("tag", "Failed to copy asset file: " + animals.animalUrl, e)
    }

}


fun showInterstitial(it: View?, animals: ModelAnimals?, position: Int,main_Handler: Handler?) {
    downloadGif(it,animals, position,main_Handler)
}
}
