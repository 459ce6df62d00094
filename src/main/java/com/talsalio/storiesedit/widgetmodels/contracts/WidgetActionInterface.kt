/*
 * Declares the callbacks a widget answers as its frame reports selection, taps, pinches, pans,
 * moves and rotations, plus queries about its bounds, touch state and interactivity. Default
 * methods give a hit rectangle taken from the container view and an empty grabber, stuck-line list
 * and tracking-point list, so implementers override only what they use.
 */
package com.talsalio.storiesedit.widgetmodels.contracts

import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.talsalio.storiesedit.widgetmodels.hitRectF
import com.talsalio.storiesedit.widgets.FrameCanvasLine

interface WidgetActionInterface {
    fun bounds(): RectF {
        return container().hitRectF()
    }

    /**
     * An empty RectF by default, so a widget without a scale handle has no grab area.
     */
    fun scaleGrabber(): RectF {
        return RectF()
    }

    fun didDeselect()
    fun didSelect()
    fun didSingleTap()
    fun didDoubleTap()
    fun didStartPinch()
    fun didFinishPinch()
    fun didScale(scaleX: Float, scaleY: Float)
    fun didFinishPan()
    fun didStartPan()
    fun didMove(x: Float, y: Float, velocity: Float?)
    fun didRelease()
    fun didRotate()
    fun handleTouch(ev: MotionEvent?): Boolean
    fun canInteractWith(): Boolean
    val isEditing: Boolean
    fun container(): View
    fun getStuckLines(): List<FrameCanvasLine> {
        return emptyList()
    }

    fun trackingPoints(): List<PointF> {
        return emptyList()
    }

    fun didPressDeleteWidget()
    fun isTouched(event: MotionEvent): Boolean
}
