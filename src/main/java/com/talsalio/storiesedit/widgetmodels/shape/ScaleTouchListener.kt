/*
 * Resizes a view by dragging a scale grabber. On ACTION_DOWN it records the grabber's centre and
 * the raw touch point. On each ACTION_MOVE it compares how far the old and new touch points are
 * from that centre: moving away grows the view and moving closer shrinks it. It then reports the
 * offsets through didScale and re-reads the grabber centre. ACTION_UP or ACTION_CANCEL calls
 * didRelease and lets the parent intercept touches again.
 */
package com.talsalio.storiesedit.widgetmodels.shape

import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.extensions.px
import com.talsalio.storiesedit.widgetmodels.rotationRadians
import com.talsalio.storiesedit.widgetmodels.contracts.WidgetActionInterface

import kotlin.math.absoluteValue
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * minWidth and minHeight are the smallest layout sizes scale() will set, so shrinking stops there.
 */
class ScaleTouchListener(private val scalingView: View, // view to be scaled
                         private val callback: WidgetActionInterface, // delegate
                         val minWidth: Int = 20.px, val minHeight: Int = 20.px) {

    companion object {
        const val TAG = "scale-grabber"
    }

    /**
     * Holds the grabber centre and the last raw touch point, both in the coordinates the callback
     * and MotionEvent supply.
     */
    private data class ScaleState(val centerY: Float = 0f,
                                  val centerX: Float = 0f,
                                  val eventRawX: Float = 0f,
                                  val eventRawY: Float = 0f)

    private var state = ScaleState()

    /**
     * The state is an immutable data class, so each update replaces it with a modified copy.
     */
    private fun updateState(block: ScaleState.() -> ScaleState) {
        state = block(state)
    }

    fun onTouch(event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                updateState {
                    val grabber: RectF = callback.scaleGrabber()
                    copy(
                            centerX = grabber.centerX(),
                            centerY = grabber.centerY(),
                            eventRawX = event.rawX,
                            eventRawY = event.rawY)
                }
                // Stops the parent from intercepting the rest of the gesture, so scrolling
                // containers cannot take over the drag.
                scalingView.parent.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // The first length uses the defaults (centre to previous touch) and the second
                // uses the new touch. For example, with centre (100,100), previous (130,100) and
                // new (140,100), the lengths are 30 and 40, so the view scales up.
                val (length1, length2) = getLength() to getLength(x2 = event.rawX, y2 = event.rawY)
                Logger.d(TAG, "length1=$length1, length2=$length2")
                when {
                    length2 > length1 -> scaleUp(x = event.rawX, y = event.rawY)
                    length1 > length2 -> scaleDown(x = event.rawX, y = event.rawY)
                    else -> null
                }?.let {
                    when (it) {
                        is ScaleUpEvent -> Logger.d(TAG, "scale up")
                        is ScaleDownEvent -> Logger.d(TAG, "scale down")
                    }
                    callback.didScale(it.offsetX, it.offsetY)
                }
                scalingView.parent.requestDisallowInterceptTouchEvent(true)
                // The grabber moves as the view resizes, so the centre is re-read after each scale
                // and the next move is compared against the fresh position.
                updateState {
                    val grabber: RectF = callback.scaleGrabber()
                    copy(
                            centerX = grabber.centerX(),
                            centerY = grabber.centerY(),
                            eventRawX = event.rawX,
                            eventRawY = event.rawY)
                }
            }
            // Releases the parent's intercept lock that was set on down and move.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                callback.didRelease()
                scalingView.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return true
    }

    /**
     * Offsets are per-axis absolute distances, so the direction comes only from the length
     * comparison, not from their signs.
     */
    private fun offset(x: Float, y: Float) = Math.abs(x - state.eventRawX) to Math.abs(y - state.eventRawY)

    private fun scaleUp(x: Float, y: Float): ScaleEvent {
        val (offsetX, offsetY) = offset(x, y)
        val scale = ScaleUpEvent(offsetX, offsetY)
        scale(scalingView, scale)
        return scale
    }

    private fun scaleDown(x: Float, y: Float): ScaleEvent {
        val (offsetX, offsetY) = offset(x, y)
        // Negating the offsets makes scale() subtract them from the size.
        val scale = ScaleDownEvent(-offsetX, -offsetY)
        scale(scalingView, scale)
        return scale
    }

    private fun scale(view: View, event: ScaleEvent) {
        Logger.d(TAG, "rotation=${view.rotation}")
        val layoutParams = view.layoutParams as ViewGroup.LayoutParams
        val width = layoutParams.width.toFloat()
        val height = layoutParams.height.toFloat()
        val radians = view.rotationRadians().toDouble()
        val sin = Math.sin(radians).toFloat().absoluteValue
        val cos = Math.cos(radians).toFloat().absoluteValue
        // The offsets are projected through the absolute sine and cosine of the rotation. At 0° an
        // offset of (10,4) adds 10 to the width and 4 to the height; at 90° it adds 4 to the width
        // and 10 to the height.
        val deltaWidth = event.offsetX * cos + event.offsetY * sin
        val deltaHeight = event.offsetX * sin + event.offsetY * cos
        // Each dimension is clamped to its minimum before being truncated to an Int.
        layoutParams.width = Math.max(width + deltaWidth, minWidth.toFloat()).toInt()
        layoutParams.height = Math.max(height + deltaHeight, minHeight.toFloat()).toInt()
        view.layoutParams = layoutParams
    }

    private fun getLength(x1: Float = state.centerX,
                          y1: Float = state.centerY,
                          x2: Float = state.eventRawX,
                          y2: Float = state.eventRawY): Float {
        return sqrt((y2 - y1).pow(2) + (x2 - x1).pow(2))
    }
}
