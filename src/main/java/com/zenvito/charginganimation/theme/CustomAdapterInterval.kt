/*
 * Adapts a list of strings to rows of list_item_layout, showing each string in the row's title
 * view and reporting each bound position to a DataTransferInterface.
 */
package com.zenvito.charginganimation.theme

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.zenvito.charginganimation.theme.charginganimationapplication.DataTransferInterface

class CustomAdapterInterval(
    var context: Context,
    private val appsList: ArrayList<String>?,
    private val dtInterface: DataTransferInterface
) : BaseAdapter() {
    override fun getCount(): Int {
        // A null list throws here through the !! operator.
        return appsList!!.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View? {
        var v = convertView
        if (v == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            v = inflater.inflate(R.layout.list_item_layout, null)
        }
        // The tag records the position this possibly recycled view now shows.
        v!!.tag = position
        val title = v.findViewById<TextView>(R.id.title)
        title.text = appsList!![position]
        // This runs on every bind, so scrolling reports a position again each time its row is
        // redrawn.
        dtInterface.setValues(position)
        return v
    }
}
