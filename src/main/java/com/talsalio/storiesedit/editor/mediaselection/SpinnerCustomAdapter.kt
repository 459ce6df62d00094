/*
 * Renders a string array for a Spinner using the item_media_picker_spinner layout, with one look
 * for the closed spinner and another for its dropdown list. Both views take their text by position
 * from itemList.
 */
package com.talsalio.storiesedit.editor.mediaselection

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.talsalio.storiesedit.editor.R

class SpinnerCustomAdapter(context: Context, textViewResourceId: Int, private val itemList: Array<String>) : ArrayAdapter<String>(context, textViewResourceId, itemList) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Each call inflates a fresh row and leaves convertView unused, so no row is recycled.
        val row = LayoutInflater.from(context).inflate(R.layout.item_media_picker_spinner, parent, false)
        val v = row.findViewById<TextView>(R.id.tv_spinner_item)
        try {
            v.text = itemList[position]
            v.setTextColor(Color.WHITE)
            // The selected value shows in white with the arrow drawable at its right edge.
            v.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.v_ic_mediapicker_spnr_arrow, 0)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return row
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = LayoutInflater.from(context).inflate(R.layout.item_media_picker_spinner, parent, false)
        val v = row.findViewById<TextView>(R.id.tv_spinner_item)
        try {
            v.text = itemList[position]
            // Dropdown rows drop the arrow, and the padding set below is in pixels.
            v.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        v.setPadding(25, 50, 25, 50)
        return row
    }
}
