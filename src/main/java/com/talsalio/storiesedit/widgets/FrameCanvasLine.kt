/*
 * Pairs a Line id with its points and checks tracking points against the rectangle they span.
 */
package com.talsalio.storiesedit.widgets

import android.graphics.PointF

data class FrameCanvasLine @JvmOverloads constructor(val id: Line,
                                                     val points: LinePoints = LinePoints()) {
    /**
     * RectF.contains is false for an empty rect, so the all-zero default points never match.
     */
    fun intersectsTrackingPoint(tracking: List<PointF>): Boolean {
        val rectLine = points.toRectF()

        return tracking.any { rectLine.contains(it.x, it.y) }
    }
}
