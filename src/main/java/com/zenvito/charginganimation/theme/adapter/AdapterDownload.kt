/*
 * Shows downloaded GIF animations in a RecyclerView, loading each file with Glide. Tapping an item
 * whose path names a known animation stores an animation key in the "com.example.userprefs"
 * preferences and opens ApplyAnimationActivity with the file path. Long-pressing stores the path
 * and list position in the same preferences, then opens a confirmation dialog that deletes the
 * file and drops it from the list. The dialog is built in onCreateViewHolder, so deleteDialog
 * works only after at least one holder has been created.
 */
package com.zenvito.charginganimation.theme.adapter

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zenvito.charginganimation.theme.ApplyAnimationActivity
import com.zenvito.charginganimation.theme.R
import com.zenvito.charginganimation.theme.charginganimationapplication.model.ModelDownload
import java.io.File

/**
 * gifs backs the list and is changed in place by deleteDialog; context serves Glide, intents,
 * preferences, the dialog and the permission calls.
 */
class AdapterDownload(private var gifs: ArrayList<ModelDownload>, var context: Context) : RecyclerView.Adapter<AdapterDownload.ViewHolder>() {
    /**
     * Replaced by a new Dialog on every onCreateViewHolder call, so it holds the one made with the
     * latest holder; reading it before any holder exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var deleteAnimationDialog : Dialog
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var viewHolder: ViewHolder? = null
        /**
         * currentGif and currentPosition are set by setData on each bind, so the listeners act on
         * the item the holder shows now; before the first bind they are null and 0.
         */
        private var currentGif: ModelDownload? = null
        private var currentPosition = 0
        private val image: ImageView = itemView.findViewById(R.id.imageDownload)
        private val preference: SharedPreferences = itemView.context.getSharedPreferences("com.example.userprefs", Context.MODE_PRIVATE)

        fun setData(gif: ModelDownload, position: Int) {
            currentGif = gif
            currentPosition = position
        }

        fun bindView(gif: ModelDownload) {
            // DiskCacheStrategy.ALL caches both the source data and the decoded result, so
            // scrolling back to an item can reuse it.
            Glide.with(context).load(gif.downloadGifs).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
        }

        init {
            viewHolder = this@ViewHolder
            itemView.findViewById<ImageView>(R.id.imageDownload).setOnLongClickListener {
                val editor = preference.edit()
                // The path and position go through preferences instead of arguments, so
                // deleteDialog reads them back from the same "com.example.userprefs" file.
                editor?.putString("delete", currentGif?.downloadGifs)?.apply()
                // This is the position from the last bind, which deleteDialog later passes to
                // removeAt.
                preference.edit().putInt("index",currentPosition).apply()


                // Returning true consumes the long press, so the click listener below does not
                // also fire.
                deleteDialog();
                true
            }
            itemView.findViewById<ImageView>(R.id.imageDownload).setOnClickListener {
                // Above SDK 31 the app's own files need no storage permission, and none is
                // granted, so only older levels check it before opening the animation.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S || checkPermissionForReadExternalStorage()) {
                        // Case-insensitive substring tests on the whole path, tried in the order
                        // heart, circle, funny, cartoon, animal; the first match wins, and a path
                        // matching none does nothing. With currentGif null the string is "null",
                        // which matches none.
                        if(currentGif?.downloadGifs.toString().contains("animationheart",true)){
                            val s = currentGif?.downloadGifs.toString()
                            // Keeps the digits of the file name, so "x1/animationheart7.gif"
                            // gives "7".
                            val result = File(s).name.filter { it.isDigit() }
                            // With no digits in the file name the key is just "animationheart";
                            // separate digit groups join, so "animationheart1_2.gif" gives
                            // "animationheart12".
                            preference.edit().putString("animation", "animationheart"+result).apply()
                            val i =  Intent(context,ApplyAnimationActivity::class.java)
                            i.putExtra("Gif_image", currentGif?.downloadGifs.toString())
                            // An empty "Animation" extra is sent alongside the path in every
                            // branch.
                            i.putExtra("Animation", "")
                            context.startActivity(i)
                        }
                        else if(currentGif?.downloadGifs.toString().contains("animationcircle",true)){
                            val s = currentGif?.downloadGifs.toString()
                            val result = File(s).name.filter { it.isDigit() }
                            preference.edit().putString("animation", "animationcircle"+result).apply()
                            val i =  Intent(context,ApplyAnimationActivity::class.java)
                            i.putExtra("Gif_image", currentGif?.downloadGifs.toString())
                            i.putExtra("Animation", "")
                            context.startActivity(i)
                        }
                        else if(currentGif?.downloadGifs.toString().contains("animationfunny",true)){
                            val s = currentGif?.downloadGifs.toString()
                            val result = File(s).name.filter { it.isDigit() }
                            preference.edit().putString("animation", "animationfunny"+result).apply()
                            val i =  Intent(context,ApplyAnimationActivity::class.java)
                            i.putExtra("Gif_image", currentGif?.downloadGifs.toString())
                            i.putExtra("Animation", "")
                            context.startActivity(i)
                        }
                        else if(currentGif?.downloadGifs.toString().contains("animationcartoon",true)){
                            val s = currentGif?.downloadGifs.toString()
                            val result = File(s).name.filter { it.isDigit() }
                            preference.edit().putString("animation", "animationcartoon"+result).apply()
                            val i =  Intent(context,ApplyAnimationActivity::class.java)
                            i.putExtra("Gif_image", currentGif?.downloadGifs.toString())
                            i.putExtra("Animation", "")
                            context.startActivity(i)
                        }
                        else if(currentGif?.downloadGifs.toString().contains("animationanimal",true)){
                            val s = currentGif?.downloadGifs.toString()
                            val result = File(s).name.filter { it.isDigit() }
                            preference.edit().putString("animation", "animationanimal"+result).apply()
                            val i =  Intent(context,ApplyAnimationActivity::class.java)
                            i.putExtra("Gif_image", currentGif?.downloadGifs.toString())
                            i.putExtra("Animation", "")
                            context.startActivity(i)
                        }
                    } else {
                        try {
                            // Only the request is made here; the animation is not opened, so the
                            // user must tap again after granting.
                            requestPermissionForReadExternalStorage()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
            }
            }

    }

    fun checkPermissionForReadExternalStorage(): Boolean {
        // Context.checkSelfPermission exists from API 23 onward.
        return context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }
    @Throws(Exception::class)
    fun requestPermissionForReadExternalStorage() {
        try {
            // Needs an Activity context, and the cast throws ClassCastException for any other
            // Context. The permissions asked for are READ_EXTERNAL_STORAGE, which the check
            // reads, and WRITE_EXTERNAL_STORAGE, with request code 41.
            ActivityCompat.requestPermissions(context as Activity,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 41)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // Rethrown after logging, so the caller's catch prints the trace a second time.
            throw e
        }
    }

    fun deleteDialog(){
        val deleteAnimation = deleteAnimationDialog.findViewById<ImageView>(R.id.ic_delete)
        val noDelete = deleteAnimationDialog.findViewById<ImageView>(R.id.ic_delete_no)
        val myPreferences = context.getSharedPreferences(
                "com.example.userprefs", Context.MODE_PRIVATE)
        // With no "delete" entry, getString gives null and toString turns it into the text "null",
        // used as a path below.
        val string: String = myPreferences.getString("delete", null).toString()

        // Falls back to 0 when no index was stored.
        val index: Int = myPreferences.getInt("index",0)
        val filePath = File(string)

        // The shared dialog's listeners are set again on each call, replacing earlier ones, and
        // capture this call's path and index.
        deleteAnimation?.setOnClickListener {
            // If the file is missing or delete fails, the dialog stays open and the list is left
            // unchanged.
            if(filePath.exists()){
                val deleted = filePath.delete()
                if(deleted){
                    // Removes by the stored index, not by matching the path; notifyDataSetChanged
                    // then rebinds every holder, so each gets its new position through setData.
                    gifs.removeAt(index)
                    notifyDataSetChanged()
                    Toast.makeText(
                            context, "Animation Deleted Successfully", Toast.LENGTH_SHORT
                    ).show()
                    deleteAnimationDialog.dismiss()
                }
                else{Log.i("file_Deleted", "deleteDialog: not working $filePath")}
            }
        }
        noDelete?.setOnClickListener {
            // Dismissing only; no preference or list state changes on "no".
            deleteAnimationDialog.dismiss()
        }
        deleteAnimationDialog.show()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
//        This method is used to create a ViewHolder object, which contains the view for each individual item in the RecyclerView.
        val view = LayoutInflater.from(context).inflate(R.layout.download_item_view,parent,false)
        // The transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        deleteAnimationDialog = Dialog(context)
        deleteAnimationDialog.setContentView(R.layout.delete_animation_dialog)
        deleteAnimationDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return  ViewHolder(view)
    }

    override fun getItemCount(): Int {
//        return the size of the dataset.
        return gifs.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // bind the data to each view
        holder.setData(gifs[position], position)
        holder.bindView(gifs[position])
    }

}
