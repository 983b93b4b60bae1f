/*
 * Shows cartoon animations in a three-column grid after an Amplify Storage listing of the cartoon
 * thumbnails prefix succeeds. The success callback from onCreateView refills cartoonList from
 * bundled asset names through listAssetFiles. setCartoonData then swaps the progress bar for the
 * grid on the UI thread. A failed listing only logs an error, leaving the progress bar in place.
 */
package com.zenvito.charginganimation.theme.fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.amplifyframework.core.Amplify
import com.zenvito.charginganimation.theme.R
import com.zenvito.charginganimation.theme.adapter.AdapterCartoon
import com.zenvito.charginganimation.theme.model.ModelCartoons

import java.io.IOException

class Cartoons : Fragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var pCartoons: ProgressBar
    private lateinit var adapterCartoon: AdapterCartoon
    /**
     * Swapped for an empty list on every successful storage callback, so a repeated callback
     * starts from nothing.
     */
    private var cartoonList = ArrayList<ModelCartoons>()
    private lateinit var activityContext: Context
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_cartoons, container, false)
        // Stored because the asset walk and the adapter use it later, inside the storage callback.
        activityContext = requireActivity()
        recyclerView = view.findViewById(R.id.recyclerViewCartoon)
        pCartoons = view.findViewById(R.id.pCartoons)
        // The listing completes asynchronously; the view is returned right away with the progress
        // bar visible.
        Amplify.Storage.list(
            "cartoonthumbnails/",
            { result ->
                cartoonList = ArrayList()
                // Has to run before setCartoonData, since that method binds the very list this
                // walk fills.
                listAssetFiles("cartoons")
                setCartoonData(cartoonList)

            },
            { error -> Log.e("MyAmplifyApp", "List failure", error) }
        )
        return view
    }


    // Walks the asset folder recursively and collects entries whose name marks them as cartoon animations
    private fun listAssetFiles(path: String): Boolean {

        try {
            val list: Array<String>? = activityContext.assets.list(path)
            if (list!!.isNotEmpty()) {
                for (file_name in list) {
                    val full_name = "$path/$file_name"
                    // Listing a plain file returns an empty array, so the recursion ends there
                    // with true; any false from below aborts the walk.
                    if (!listAssetFiles(full_name)) return false
                    val models = ModelCartoons()
                    models.cartoonUrl = file_name
                    Log.e("asdasasas", models.cartoonUrl)
                    // The check ignores case and also covers folder names, and only the bare name
                    // is stored. Example: cartoons/hero_AnimationCartoon.json becomes cartoonUrl
                    // hero_AnimationCartoon.json and is added; cartoons/notes.txt is not.
                    if (models.cartoonUrl.toString().contains("animationcartoon", true)) {
                        cartoonList.add(models)
                    }
                }
            }
        } catch (e: IOException) {
            // Whatever was added before the error remains in cartoonList and is still bound by the
            // caller.
            return false
        }
        return true
    }


    private fun setCartoonData(arrayList: ArrayList<ModelCartoons>) {
        // The storage callback may run off the main thread, so the view updates are posted to the
        // UI thread.
        ThreadUtils.runOnUiThread {
            pCartoons.visibility = View.GONE
            recyclerView.layoutManager = GridLayoutManager(context, 3)
            adapterCartoon = AdapterCartoon(arrayList, activityContext)
            recyclerView.adapter = adapterCartoon

        }

    }


}
