/*
 * View helpers: breadth-first view listing, point conversions and cursor placement.
 */
package com.talsalio.storiesedit.widgetmodels.utils

import android.view.View
import android.view.ViewGroup
import android.widget.EditText

fun View.getAllChildrenBFS(): ArrayList<View> {
    val visited = ArrayList<View>()
    val unvisited = ArrayList<View>()
    unvisited.add(this)

    while (unvisited.isNotEmpty()) {
        // Taking from the front makes a queue: the root first, then each level in child order.
        val child = unvisited.removeAt(0)
        visited.add(child)
        if (child !is ViewGroup) continue
        val childCount = child.childCount
        for (i in 0 until childCount) unvisited.add(child.getChildAt(i))
    }
    return visited
}

fun Float.convertPointToEms(): Float {
    // Twelve points per em, so 18f gives 1.5f.
    return this / 12f
}

fun Float.convertPointToPixel(): Float {
    // 12f points gives 16f pixels.
    return this / 0.75f
}

fun EditText.placeCursorToEnd(){
    this.setSelection(this.text.length)
}
