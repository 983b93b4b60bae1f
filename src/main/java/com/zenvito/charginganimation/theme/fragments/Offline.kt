/*
 * Builds the tab's view by inflating fragment_offline_animations and finding its RecyclerView. The
 * grid gets a grid layout manager and a GifsAdapter over ModelSupplier.INSTANCE.gifs. The fragment
 * keeps no state of its own.
 */
package com.zenvito.charginganimation.theme.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvito.charginganimation.theme.GifsAdapter
import com.zenvito.charginganimation.theme.ModelSupplier
import com.zenvito.charginganimation.theme.R

/**
 * First tab of OfflineAnimations: the bundled animations of ModelSupplier in a three-column grid.
 */
class Offline : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.fragment_offline_animations, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerViewOffline)
        recyclerView.layoutManager = GridLayoutManager(requireActivity(), 3)
        // requireActivity throws if the fragment is detached; inside onCreateView it is attached.
        recyclerView.adapter = GifsAdapter(requireActivity(), ModelSupplier.INSTANCE.gifs)
        return view
    }
}
