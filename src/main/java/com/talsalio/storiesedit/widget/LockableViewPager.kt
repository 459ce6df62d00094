/*
 * A ViewPager whose paging can be turned off with swipeLocked, and which in preview mode also
 * watches downward finger drags. Outside preview mode, interception simply goes to ViewPager
 * unless the pager is locked. In preview mode, each touch-down records the finger's raw Y, the
 * view height and the parent layout's Y. Later downward moves compare the parent's current Y with
 * that recorded base, and call the listener once the parent has moved more than a third of the
 * height.
 */
package com.talsalio.storiesedit.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

class LockableViewPager : ViewPager {

    /**
     * When this is false, onInterceptTouchEvent skips all vertical tracking and only applies the
     * lock.
     */
    var isInPreview = false
    var swipeLocked = false
    var isScrollingDown: Boolean = false
    /**
     * While this is true, move events skip vertical tracking but still reach ViewPager's
     * interception.
     */
    var isClosing: Boolean = false
    var defaultViewHeight: Int = 0
    var mOnVerticalScrollListener: OnVerticalScrollListener? = null
    /**
     * Read on every preview ACTION_DOWN and ACTION_MOVE, so it must be assigned before then or
     * lateinit access throws UninitializedPropertyAccessException.
     */
    lateinit var viewpagerParent: ConstraintLayout
    var baseLayoutPosition: Int = 0

    interface OnVerticalScrollListener {
        fun onVerticalScrolled(currentPosition: Float)
    }

    var previousFingerPosition: Int = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false means a locked pager consumes none of its touches.
        return if (swipeLocked) {
            false // don't scroll
        } else {
            super.onTouchEvent(event)
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Check if viewpager can slide horizontally first and we are not in preview mode
        if (!isInPreview) {
            return !swipeLocked && super.onInterceptTouchEvent(event)
        }

        val action = event.rawY
        val y = action.toInt()
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                defaultViewHeight = height
                previousFingerPosition = y
                baseLayoutPosition = viewpagerParent.y.toInt()
            }
            //prevent using touch if view is animating,
            MotionEvent.ACTION_MOVE -> {
                if (!isClosing) {
                    val currentYPosition = viewpagerParent.y
                    //When swiping down
                    if (previousFingerPosition < y) {
                        if (!isScrollingDown) {
                            isScrollingDown = true
                        }
                        // The threshold uses integer division: with a height of 900, the parent
                        // must be more than 300 px from its touch-down Y, so a move from 0 to 320
                        // calls the listener.
                        if (Math.abs(baseLayoutPosition - currentYPosition) > defaultViewHeight / 3) {
                            mOnVerticalScrollListener?.let { listener ->
                                listener.onVerticalScrolled(currentYPosition)
                            }

                            // report the vertical scroll without updating the finger position
                            return !swipeLocked && super.onInterceptTouchEvent(event)
                        }
                    }
                    // This is skipped when the threshold fires, so later moves compare against the
                    // last position that stayed under the threshold.
                    previousFingerPosition = y
                }
            }
        }
        return !swipeLocked && super.onInterceptTouchEvent(event)
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        // This keeps the lock consistent, since a locked pager reports that it cannot scroll in
        // either direction.
        return !swipeLocked && super.canScrollHorizontally(direction)
    }

    fun setOnVerticalScrollListener(listener: OnVerticalScrollListener) {
        mOnVerticalScrollListener = listener
    }
}
