/*
 * Lays out one recycler_offline_item per Model in a RecyclerView and loads its gifImage with
 * Glide. Each holder keeps the model and position it was bound to last. Its single click listener
 * reads them at click time: when the "isChecked" preference is true, it stores "charging" plus the
 * position under "animation" and opens ApplyAnimationActivity with the gif; otherwise it shows a
 * toast.
 */
package com.zenvito.charginganimation.theme

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

class GifsAdapter(
    val context: Context,
    private val gifs: List<Model>
) :
    RecyclerView.Adapter<GifsAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.recycler_offline_item, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return gifs.size
    }

    /**
     * setData runs before bindView so that the holder's click state matches the row being drawn.
     * Because holders are recycled, the listener always acts on the item bound most recently.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val gif = gifs[position]
        val i = position
        holder.setData(gif, i)
        holder.bindView(gif)
    }

    inner class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val myViewHolder: MyViewHolder = this
        private val image: ImageView
        private var currentGif: Model? = null
        private var currentPosition = 0

        /**
         * The listener is attached once per holder, not per bind, and reads currentGif and
         * currentPosition only when tapped.
         */
        init {
            image = itemView.findViewById(R.id.image)
            itemView.findViewById<View>(R.id.image).setOnClickListener {
                val sharedPreferences =
                    itemView.context.getSharedPreferences("com.example.userprefs", Context.MODE_PRIVATE)
                // A key that was never written counts as false, so the toast is shown.
                if (sharedPreferences.getBoolean("isChecked", false)) {
                    if (currentGif != null) {
                        val model = currentGif
                        sharedPreferences.edit()
                            .putString("animation", "charging$currentPosition").apply()
                        val intent = Intent(context, ApplyAnimationActivity::class.java)
                        intent.putExtra("Animation", model!!.gifImage.toString())
                        intent.putExtra("Gif_image", "")
                        context.startActivity(intent)
                    }
                } else {
                    Toast.makeText(
                        context,
                        "Please enable charging animation service",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

        fun setData(gif: Model, i: Int) {
            currentGif = gif
            currentPosition = i
        }

        fun bindView(gif: Model) {
            Glide.with(context).load(gif.gifImage).into(image)
        }
    }
}
