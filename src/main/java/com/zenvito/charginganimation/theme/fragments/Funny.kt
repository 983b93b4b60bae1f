/*
 * Shows a three-column grid of bundled funny animations once a remote storage listing for
 * funnythumbnails/ succeeds. The success callback swaps in a new funnyList, fills it by walking
 * the "funny" asset folder with listAssetFiles, and passes it to setCartoonData, which installs an
 * AdapterFunny on the main thread. On a listing failure only a log entry is written, so the
 * progress bar keeps showing.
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
import com.zenvito.charginganimation.theme.adapter.AdapterFunny
import com.zenvito.charginganimation.theme.model.ModelFunny
import java.io.IOException

class Funny : Fragment() {

    private lateinit var activityContext: Context
    private lateinit var recyclerView: RecyclerView
    private lateinit var pFunny: ProgressBar
    private lateinit var adapterFunny: AdapterFunny
    private var funnyList = ArrayList<ModelFunny>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ):
            View? {
        val view: View = inflater.inflate(R.layout.fragment_funny, container, false)
        activityContext = requireActivity()
        recyclerView = view.findViewById(R.id.recyclerViewFunny)
        pFunny = view.findViewById(R.id.pFunny)

        // The remote listing only triggers loading; items come from the bundled assets
        Amplify.Storage.list("funnythumbnails/",
            { result ->

                funnyList = ArrayList()
                // Fills the list assigned just above, so a repeated callback starts empty instead
                // of appending duplicates to the list a shown adapter already holds.
                listAssetFiles("funny")
                setCartoonData(funnyList)

            },
            { error -> Log.e("MyAmplifyApp", "List failure", error) }
        )


        return view
    }

    /**
     * Recurses into each entry before testing its bare name for "animationfunny", ignoring case,
     * so AnimationFunny2.gif inside a subfolder is added without its folder path. A false from any
     * level ends the whole walk.
     */
    private fun listAssetFiles(path: String): Boolean {
        val assets: Array<out String>
        try {
            assets = activityContext.assets.list(path)!!
            if (assets.isNotEmpty()) {
                for (asset in assets) {
                    if (!listAssetFiles("$path/$asset")) return false
                    val modelFunny = ModelFunny()
                    modelFunny.funnyUrl = asset
                    Log.e("asdasasas", modelFunny.funnyUrl)
                    if (modelFunny.funnyUrl.toString().contains("animationfunny", true)) {
                        funnyList.add(modelFunny)
                    }


                }

            }
        } catch (e: IOException) {
            return false
        }
        return true
    }

    private fun setCartoonData(funnyItems: ArrayList<ModelFunny>) {

        // Views may only change on the main thread, hence the post from the storage callback.
        ThreadUtils.runOnUiThread {
            pFunny.visibility = View.GONE
            recyclerView.layoutManager = GridLayoutManager(context, 3)
            adapterFunny = AdapterFunny(funnyItems, activityContext)
            recyclerView.adapter = adapterFunny
        }
    }


}
