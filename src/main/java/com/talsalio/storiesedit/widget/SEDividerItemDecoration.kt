/*
 * Draws a divider under each visible RecyclerView child, spanning the parent's padded width and
 * starting below the child's bottom margin; removeLast leaves out the final child.
 */
package com.talsalio.storiesedit.widget

import android.content.Context
import android.graphics.Canvas
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

class SEDividerItemDecoration(context: Context, orientation: Int) : DividerItemDecoration(context, orientation) {

    var removeLast = false

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left: Int
        val right: Int

        left = parent.paddingLeft
        right = parent.width - parent.paddingRight

        // The loop range is inclusive. With 5 children, removeLast gives 0..3, so child 4 gets no
        // divider; otherwise the range is 0..5 and index 5 is null.
        val childCount = if (removeLast) parent.childCount - 2 else parent.childCount
        for (i in 0..childCount) {
            //indices past the last child return null and are skipped
            val child = parent.getChildAt(i) ?: continue

            //We are resetting parent for margins

            val parent = child.layoutParams as RecyclerView.LayoutParams

            // Without a drawable, the method returns and nothing is drawn.
            val dividerDrawable = drawable ?: return

            val dividerTop = child.bottom + (parent.bottomMargin ?: 0)
            val dividerBottom = dividerTop + dividerDrawable.intrinsicHeight

            dividerDrawable.setBounds(left, dividerTop, right, dividerBottom)
            dividerDrawable.draw(canvas)
        }
    }
}
