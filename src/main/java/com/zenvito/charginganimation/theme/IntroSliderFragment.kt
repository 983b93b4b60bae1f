package com.zenvito.charginganimation.theme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

/**
 * One intro page showing a single image chosen by setTitle.
 */
class IntroSliderFragment : Fragment() {

    private var fragmentImage: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_intro_slider, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If setTitle was never called, the image view keeps its layout default. A fragment that
        // the system recreated finds the image in its arguments.
        (fragmentImage ?: arguments?.getInt("image"))?.let {
            requireView().findViewById<ImageView>(R.id.fragment_title).setImageResource(it)
        }
    }

    /**
     * Holds a drawable resource id, applied only when the view is created, and keeps it in the
     * arguments.
     */
    fun setTitle(image: Int) {
        fragmentImage = image
        arguments = Bundle().apply { putInt("image", image) }
    }
}
