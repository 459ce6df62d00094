package com.talsalio.storiesedit.view.adapter.decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talsalio.storiesedit.extensions.px

/**
 * Spaces the items of a horizontal list: spacing (in dp) before every item and after the last.
 */
class HorizontalSpacingItemDecorator(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = spacing.px
        if (position == state.itemCount - 1) {
            outRect.right = spacing.px
        }
    }
}
