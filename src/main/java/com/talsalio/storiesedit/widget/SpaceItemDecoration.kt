/*
 * Adds fixed spacing around RecyclerView items, using boolean modes to choose which sides get
 * space. Adapter positions listed in skipPositions get no offset, and neither do the first or last
 * grid columns when those skips are set. Otherwise the first matching mode wins, in this order:
 * bottomOnly, horizontal endCaps, header, leftOnly, topBottomOnly with leftOnly, innerOnly, and
 * finally left and right spacing by default.
 */
package com.talsalio.storiesedit.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Separator decoration
 *
 * @param space spacing in pixels.
 * @param orientation int orientation of view either [RecyclerView.VERTICAL] or [RecyclerView.HORIZONTAL]
 */
open class SpaceItemDecoration @JvmOverloads constructor(
    private val space: Int,
    private val orientation: Int = RecyclerView.VERTICAL
) : RecyclerView.ItemDecoration() {

    var header: Boolean = false

    var innerOnly: Boolean = false

    var footer: Boolean = false
        set(value) {
            // Turning footer on also turns bottomOnly on, because footer spacing is only applied
            // inside the bottomOnly branch; turning footer off leaves bottomOnly set.
            if (value && !bottomOnly) bottomOnly = true
            field = value
        }


    var bottomOnly: Boolean = false

    var leftOnly = false

    var topBottomOnly = false

    var endCaps = false

    var skipFirstColumn = false

    var skipEndColumn = false

    companion object {
        /**
         * This list lives in the companion, so every instance shares it, and entries added through
         * any decoration apply to all of them.
         */
        var skipPositions: MutableList<Int> = mutableListOf()
    }

    fun addSkipPositions(vararg position: Int) {
        position.forEach { skipPositions.add(it) }
    }

    override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
    ) {

        val position = parent.getChildAdapterPosition(view)

        if (skipPositions.contains(position))
        /* if we are found in skip positions, we need to return and skip the rest */
            return


        /* GridLayoutManager code snippet */
        if ((skipFirstColumn || skipEndColumn) && parent.adapter != null) {
            val layoutManager = parent.layoutManager

            if (layoutManager is GridLayoutManager) {
                val spanCount = layoutManager.spanCount
                // Assumes each item takes one span: with spanCount 3, position 5 is column 2,
                // which is the end column.
                val column = position % spanCount
                if (column == 0 && skipFirstColumn) return
                if (column == spanCount - 1 && skipEndColumn) return
            }

        }

        when {
            bottomOnly -> {
                // In a horizontal list, bottomOnly adds no offset.
                if (orientation == RecyclerView.VERTICAL) {
                    if (!footer) {
                        outRect.bottom = space
                    } else {
                        val adapter = parent.adapter ?: return
                        val layoutManager = parent.layoutManager
                        val isFooterItem = if (layoutManager is GridLayoutManager) {
                            // The last spanCount positions count as footer: itemCount 10 with
                            // spanCount 3 gives positions 7, 8 and 9.
                            adapter.itemCount - layoutManager.spanCount <= position && adapter.itemCount >= position
                        } else {
                            position == adapter.getLastPosition()
                        }
                        if (isFooterItem) outRect.bottom = space
                    }
                }
            }
            endCaps && orientation == RecyclerView.HORIZONTAL -> {
                val adapter = parent.adapter ?: return
                when (position) {
                    // A single item is both position 0 and the last position, so it matches this
                    // first case and gets only right spacing.
                    adapter.getLastPosition() -> outRect.right = space
                    0 -> outRect.left = space
                }
            }
            header -> {
                val layoutManager = parent.layoutManager
                // In a grid, every item in the first row counts as a header; in other layouts only
                // position 0 does.
                val isHeaderItem = if (layoutManager is GridLayoutManager) position < layoutManager.spanCount else position == 0

                if (isHeaderItem) outRect.top = space
            }
            // leftOnly on its own adds no offset, but because it matches here, none of the later
            // cases run.
            leftOnly && !topBottomOnly -> {
            }
            topBottomOnly && leftOnly -> {
                outRect.top = space
                outRect.bottom = space
            }
            innerOnly -> {
                val adapter = parent.adapter ?: return
                val layoutManager = parent.layoutManager
                if (layoutManager is GridLayoutManager) {
                    // only two-column grids get inner spacing
                    if (layoutManager.spanCount == 2) {
                        // Even positions (the left column) get right space and odd positions get
                        // left space, so only the gap between the two columns is padded.
                        if (position % 2 == 0) outRect.right = space else outRect.left = space
                    }
                } else if (position == 0) {
                    // In other layouts the first item gets right space only, middle items get both
                    // sides, and the last item gets left space only.
                    outRect.right = space
                } else if (position in 1 until adapter.getLastPosition()) {
                    outRect.left = space
                    outRect.right = space
                } else if (position == adapter.getLastPosition()) {
                    outRect.left = space
                }
            }
            else -> {
                outRect.left = space
                outRect.right = space
            }

        }
    }

}
