/*
 * Lists the gif files saved in the public Downloads/BatteryAnimations folder and shows them in a
 * three-column grid, or shows a no-data text when there are none. onCreateView resolves the folder
 * and calls gifReader synchronously before returning the view. gifReader rebuilds downloadList
 * from the folder listing and hands it to setCircleData, which installs an AdapterDownload on the
 * main thread. The folder is read once per view creation, so files added later appear only when
 * the view is created again.
 */
package com.zenvito.charginganimation.theme.fragments

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.zenvito.charginganimation.theme.R
import com.zenvito.charginganimation.theme.adapter.AdapterDownload
import com.zenvito.charginganimation.theme.charginganimationapplication.model.ModelDownload
import java.io.File

class DownloadedAnimations : Fragment() {

    private lateinit var activityContext: Context
    private lateinit var recyclerViewDownloaded: RecyclerView
    private lateinit var adapterDownload: AdapterDownload
    /**
     * This field outlives view recreation because it belongs to the fragment, which is why
     * gifReader clears it before refilling.
     */
    private var downloadList = ArrayList<ModelDownload>()
    private lateinit var noData: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ):
            View? {
        val view: View = inflater.inflate(R.layout.fragment_downloaded_animations, container, false)
        activityContext = requireActivity()
        recyclerViewDownloaded = view.findViewById(R.id.recyclerViewDownload)
        noData = view.findViewById(R.id.noDate)


        val mFolder = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "/BatteryAnimations"
        )

        gifReader(mFolder)
        return view
    }


    /**
     * Example: a folder holding a.gif and b.png hides the no-data text and yields one
     * ModelDownload whose downloadGifs is the full path ending in a.gif; files are taken in the
     * order listFiles returns them.
     */
    private fun gifReader(mFolder: File) {

        // listFiles() returns null when the folder is missing or unreadable; the gif check then
        // throws and the catch shows the no-data view.
        val fileNames = mFolder.listFiles()
        downloadList.clear()

        // A missing folder yields a null listing, handled as "no data"
        try {
            // A folder holding no gif file shows the no-data text.
            if (fileNames.any { it.name.endsWith(".gif") }) {
                noData.visibility = View.GONE
                for (i in fileNames.indices) {
                    Log.i("fileList", "working")
                    val fileName = fileNames[i].name
                    if (fileName.endsWith(".gif")) {
                        // keep only .gif files
                        val download = ModelDownload()

                        // toString on a File gives its path, so the adapter receives a full file
                        // path, not the bare name that the asset-based fragments store.
                        download.downloadGifs = fileNames[i].toString()
                        downloadList.add(download)
                    }
                }
                setCircleData(downloadList)

            } else {
                noData.visibility = View.VISIBLE
            }

        } catch (e: NullPointerException) {

            noData.visibility = View.VISIBLE
        }
    }


    private fun setCircleData(downloadItems: ArrayList<ModelDownload>) {

        ThreadUtils.runOnUiThread {
            val gridLayoutManager = GridLayoutManager(activityContext, 3)
            recyclerViewDownloaded.layoutManager = gridLayoutManager
            adapterDownload = AdapterDownload(downloadItems, activityContext)
            recyclerViewDownloaded.adapter = adapterDownload
        }
    }

}
