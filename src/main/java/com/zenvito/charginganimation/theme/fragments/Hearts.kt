/*
 * Shows a three-column grid of bundled heart animations after a remote storage listing for
 * heartthumbnails/ succeeds. The success callback walks the "heart" asset folder with
 * listAssetFiles into a new heartList. setHeartData then installs an AdapterHeart over that list
 * on the main thread, while the error callback only logs.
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
import com.zenvito.charginganimation.theme.adapter.AdapterHeart
import com.zenvito.charginganimation.theme.model.ModelHeart
import java.io.IOException

class Hearts : Fragment() {

    private lateinit var activityContext: Context
    private lateinit var recyclerView: RecyclerView
    private lateinit var pHeart: ProgressBar

    private lateinit var adapterHeart: AdapterHeart
    private var heartList = ArrayList<ModelHeart>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ):
            View? {
        val view: View = inflater.inflate(R.layout.fragment_hearts, container, false)
        activityContext = requireActivity()
        recyclerView = view.findViewById(R.id.recyclerViewHearts)
        pHeart = view.findViewById(R.id.pHeart)

        // The remote listing only triggers loading; items come from the bundled assets
        Amplify.Storage.list("heartthumbnails/",
            { result ->

                heartList = ArrayList()
                // Runs after heartList has been replaced, so items from an earlier callback are
                // not carried over.
                listAssetFiles("heart")
                setHeartData(heartList)

            },
            { error ->
                Log.e("MyAmplifyApp", "List failure", error)
            }
        )



        return view
    }

    /**
     * An IOException at any depth returns false, which each caller passes straight up, so the walk
     * ends early with the items found so far. A file lists as empty, so recursing into it returns
     * true at once. Names are matched against "animationheart" ignoring case.
     */
    private fun listAssetFiles(path: String): Boolean {
        val assets: Array<out String>
        try {
            assets = activityContext.assets.list(path)!!
            if (assets.isNotEmpty()) {
                for (asset in assets) {
                    if (!listAssetFiles("$path/$asset")) return false
                    val modelHeart = ModelHeart()
                    modelHeart.heartUrl = asset
                    Log.e("asdasasas", modelHeart.heartUrl)
                    if (modelHeart.heartUrl.toString().contains("animationheart", true)) {
                        heartList.add(modelHeart)
                    }


                }

            }
        } catch (e: IOException) {
            return false
        }
        return true
    }

    private fun setHeartData(heartItems: ArrayList<ModelHeart>) {

        // Hides the progress bar and builds the grid on the main thread; GridLayoutManager gets
        // the fragment's own context, while the adapter gets the stored activity.
        ThreadUtils.runOnUiThread {
            pHeart.visibility = View.GONE
            recyclerView.layoutManager = GridLayoutManager(context, 3)
            adapterHeart = AdapterHeart(heartItems, activityContext)
            recyclerView.adapter = adapterHeart
        }
    }


}
