/*
 * Fills a list widget with one text row per string in appsList, reusing recycled row views, and
 * reports each drawn position to the supplied CloseMethodDataTransferInterface as a side effect of
 * rendering.
 */
package com.zenvito.charginganimation.theme

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.zenvito.charginganimation.theme.charginganimationapplication.CloseMethodDataTransferInterface

class CustomAdapterCloseMethod(
    var context: Context,
    private val appsList: ArrayList<String>?,
    private val dtInterface: CloseMethodDataTransferInterface
) : BaseAdapter() {

    /**
     * appsList must be non-null here and in getView; a null list throws on the first count.
     */
    override fun getCount(): Int {
        return appsList!!.size
    }

    override fun getItem(i: Int): Any? {
        return null
    }

    override fun getItemId(i: Int): Long {
        return 0
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View? {
        val vi: View
        vi = view ?: (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.list_item_layout1, null)

        vi.tag = i
        val textView = vi.findViewById<TextView>(R.id.close_method)
        textView.text = appsList!![i]
        // Runs on every render, so the receiver ends up with whichever row the widget drew last,
        // e.g. 4 after rows 0 to 4 are drawn.
        dtInterface.setValue(i)
        return vi
    }
}
