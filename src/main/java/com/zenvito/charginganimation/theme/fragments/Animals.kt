/*
 * Shows animal animations in a three-column grid once an Amplify Storage listing of the animal
 * thumbnails prefix succeeds. onCreateView starts that request, and its success callback rebuilds
 * animalList from bundled asset names through listAssetFiles. setAnimalData then hides the
 * progress bar and binds the list on the UI thread. If the listing fails, only an error is logged
 * and the progress bar stays visible.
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
import com.zenvito.charginganimation.theme.adapter.AdapterAnimal
import com.zenvito.charginganimation.theme.model.ModelAnimals

import java.io.IOException

class Animals : Fragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var pAnimal: ProgressBar
    private lateinit var adapterAnimal: AdapterAnimal
    /**
     * Replaced with a fresh list on each successful storage callback, so entries from an earlier
     * callback never pile up.
     */
    private var animalList = ArrayList<ModelAnimals>()
    private lateinit var activityContext: Context
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.fragment_animals, container, false)
        // Kept for the asset walk and the adapter, which both run later from the storage callback.
        activityContext = requireActivity()
        recyclerView = view.findViewById(R.id.recyclerViewAnimal)
        pAnimal = view.findViewById(R.id.pAnimal)
        // The request is asynchronous, so onCreateView returns the view at once with the progress
        // bar still showing.
        Amplify.Storage.list(
            "animalthumbnails/",
            { result ->
                animalList = ArrayList()
                // Must finish before setAnimalData, which binds the same list instance this walk
                // fills.
                listAssetFiles("animals")
                setAnimalData(animalList)

            },
            { error -> Log.e("MyAmplifyApp", "List failure", error) }
        )
        return view
    }


    // Walks the asset folder recursively and collects entries whose name marks them as animal animations
    private fun listAssetFiles(path: String): Boolean {

        try {
            val list: Array<String>? = activityContext.assets.list(path)
            if (list!!.isNotEmpty()) {
                for (file_name in list) {
                    val full_name = "$path/$file_name"
                    // For a plain file, assets.list gives an empty array, so this call returns
                    // true at once; a false from any depth stops the whole walk.
                    if (!listAssetFiles(full_name)) return false
                    val models = ModelAnimals()
                    models.animalUrl = file_name
                    Log.e("asdasasas", models.animalUrl)
                    // Keeps only the bare name, not its path, and ignores case, so a folder whose
                    // name matches is added too. Example: animals/cat_AnimationAnimal.json is
                    // stored as cat_AnimationAnimal.json, while animals/readme.txt is skipped.
                    if (models.animalUrl.toString().contains("animationanimal", true)) {
                        animalList.add(models)
                    }
                }
            }
        } catch (e: IOException) {
            // Entries added before the failure stay in animalList and are still bound by the
            // caller.
            return false
        }
        return true
    }


    private fun setAnimalData(arrayList: ArrayList<ModelAnimals>) {

        // The storage callback may arrive off the main thread, so every view change is posted
        // here.
        ThreadUtils.runOnUiThread {

            pAnimal.visibility = View.GONE
            recyclerView.layoutManager = GridLayoutManager(context, 3)
            adapterAnimal = AdapterAnimal(arrayList, activityContext)
            recyclerView.adapter = adapterAnimal

        }

    }

}
