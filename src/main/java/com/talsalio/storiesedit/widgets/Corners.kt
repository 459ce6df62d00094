package com.talsalio.storiesedit.widgets

import android.graphics.PointF
import android.graphics.RectF

/**
 * The four corners of a rect, clockwise from the top left.
 */
data class Corners(
        val topLeft: PointF,
        val topRight: PointF,
        val bottomRight: PointF,
        val bottomLeft: PointF
) {
    fun points(): List<PointF> = listOf(topLeft, topRight, bottomRight, bottomLeft)
}

fun RectF.corners() = Corners(
        PointF(left, top),
        PointF(right, top),
        PointF(right, bottom),
        PointF(left, bottom)
)

/**
 * The midpoints of the top, right, bottom and left edges, in that order.
 */
fun RectF.midpoints(): List<PointF> = listOf(
        PointF(centerX(), top),
        PointF(right, centerY()),
        PointF(centerX(), bottom),
        PointF(left, centerY())
)

/** The point with the smallest x; the first one wins a tie. */
fun List<PointF>.getLeft(): PointF = minByOrNull { it.x } ?: PointF()

/** The point with the smallest y. */
fun List<PointF>.getTop(): PointF = minByOrNull { it.y } ?: PointF()

/** The point with the largest x. */
fun List<PointF>.getRight(): PointF = maxByOrNull { it.x } ?: PointF()

/** The point with the largest y. */
fun List<PointF>.getBottom(): PointF = maxByOrNull { it.y } ?: PointF()
