/*
 * Holds a segment's two endpoints and converts them to a flat float list, an integer Rect or a
 * RectF.
 */
package com.talsalio.storiesedit.widgets

import android.graphics.Rect
import android.graphics.RectF

data class LinePoints(val x0: Float = 0f,
                      val y0: Float = 0f,
                      val x1: Float = 0f,
                      val y1: Float = 0f) {
    fun toList(): List<Float> = listOf(x0, y0, x1, y1)

    /**
     * toInt truncates toward zero, so 30.9 becomes 30.
     */
    fun toRect(): Rect = Rect(x0.toInt(), y0.toInt(), x1.toInt(), y1.toInt())

    fun toRectF(): RectF = RectF(x0, y0, x1, y1)
}
