/*
 * Shows a three-column grid of bundled circle animations after a remote storage listing succeeds.
 * onCreateView inflates the layout and starts the listing. The success callback rebuilds
 * circleList by walking the "circle" asset folder with listAssetFiles, then passes it to
 * setCircleData, which installs an AdapterCircle on the main thread. activityContext is set before
 * the listing starts, since both helpers read it.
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
import com.zenvito.charginganimation.theme.adapter.AdapterCircle
import com.zenvito.charginganimation.theme.model.ModelCircle
import java.io.IOException

class Circles : Fragment() {

    private lateinit var activityContext: Context
    private lateinit var recyclerView: RecyclerView
    private lateinit var pCircle: ProgressBar
    private lateinit var adapterCircle: AdapterCircle
    private var circleList = ArrayList<ModelCircle>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ):
            View? {
        val view: View = inflater.inflate(R.layout.fragment_circles, container, false)
        activityContext = requireActivity()
        recyclerView = view.findViewById(R.id.recyclerViewCircles)
        pCircle = view.findViewById(R.id.pCircle)

        // The remote listing only triggers loading; items come from the bundled assets
        Amplify.Storage.list("circlethumbnails/",
            { result ->

                circleList = ArrayList()
                // A fresh list keeps a repeated success callback from appending the same assets
                // twice, and leaves the list that a shown adapter holds untouched.
                listAssetFiles("circle")
                setCircleData(circleList)

            },
            { error -> Log.e("MyAmplifyApp", "List failure", error) }
        )


        return view
    }

    /**
     * Recurses depth first into each entry before checking it, so a folder's matching children are
     * added ahead of the folder; a file lists as empty and returns true. The first IOException
     * returns false up every level, which stops the walk but keeps the items already added. Only
     * the bare name is stored: "circle" holding AnimationCircle1.gif and thumb.png gives one item,
     * because the match ignores case.
     */
    private fun listAssetFiles(path: String): Boolean {
        val assets: Array<out String>
        try {
            assets = activityContext.assets.list(path)!!
            if (assets.isNotEmpty()) {
                for (asset in assets) {
                    if (!listAssetFiles("$path/$asset")) return false
                    val modelCircle = ModelCircle()
                    modelCircle.circleUrl = asset
                    Log.e("asdasasas", modelCircle.circleUrl)
                    if (modelCircle.circleUrl.toString().contains("animationcircle", true)) {
                        circleList.add(modelCircle)
                    }

                }

            }
        } catch (e: IOException) {
            return false
        }
        return true
    }

    private fun setCircleData(circleItems: ArrayList<ModelCircle>) {

        // Views are touched here, so the work is posted to the main thread from the storage
        // callback; the progress bar is hidden only on this path, so after a listing failure it
        // stays shown.
        ThreadUtils.runOnUiThread {
            pCircle.visibility = View.GONE
            recyclerView.layoutManager = GridLayoutManager(context, 3)
            // The adapter receives the list itself; a later callback fills a fresh list for its own
            // adapter.
            adapterCircle = AdapterCircle(circleItems, activityContext)
            recyclerView.adapter = adapterCircle
        }
    }


}
