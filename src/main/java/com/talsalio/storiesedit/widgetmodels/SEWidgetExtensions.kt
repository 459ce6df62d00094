/*
 * Small geometry and view helpers for the widgets: reading view rectangles, mapping points and
 * rects through a view's transformation matrix, path and touch conversions, rotating and scaling
 * rects, hit-testing drawables, a move animation preset, angle wrapping, and inclusive range
 * checks.
 */
package com.talsalio.storiesedit.widgetmodels

import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import kotlin.math.abs

// View extensions

fun View.hitRect() = Rect().apply {
    getHitRect(this)
}

fun View.hitRectF(): RectF = RectF(hitRect())

fun View.drawingRect(): Rect = Rect().apply {
    getDrawingRect(this)
}

fun View.drawingRectF() = RectF(drawingRect())

/**
 * Spreads the value by buffer multiples of itself; for example, 10.buffered(1) gives 0 to 20.
 */
fun Int.buffered(buffer: Int) = (this - buffer * this) to (this + buffer * this)

infix fun Int.within(bounds: Pair<Int, Int>) =
        within(bounds.first, bounds.second)

/**
 * Uses the view's own transformation matrix, so the result is the bounding box of the rect after
 * the view's transform.
 */
fun View.map(rect: RectF) = RectF().apply {
    matrix.mapRect(this, rect)
}

/**
 * Flattens the points to [x0, y0, x1, y1, …], maps them in one matrix pass, and then regroups the
 * output into pairs.
 */
fun View.map(points: List<PointF>) = points
        .map {
            listOf(it.x, it.y)
        }
        .flatten()
        .toFloatArray()
        .let {
            FloatArray(it.size)
                    .apply {
                        matrix.mapPoints(this, it)
                    }
        }.toList()
        .chunked(2)
        .map { (x, y) ->
            PointF(x, y)
        }

/**
 * The remainder keeps its sign and abs then drops the direction. For example, -450 gives -90,
 * which becomes π/2.
 */
fun View.rotationRadians(): Float =
        abs(
                Math.toRadians(
                        rotation % 360
                            .toDouble()
                )
        ).toFloat()

fun Path.moveTo(point: PointF) = moveTo(point.x, point.y)

fun Path.lineTo(point: PointF) = lineTo(point.x, point.y)

fun MotionEvent.touchPoint() = PointF(x, y)

/**
 * Returns the axis-aligned bounding box of this rect after rotating it by the given degrees about
 * center; the receiver is not changed.
 */
fun RectF.rotate(rotation: Float, center: PointF) = RectF().also { outRect ->
    Matrix().also { matrix ->
        matrix.postRotate(rotation, center.x, center.y)
        matrix.mapRect(outRect, this)
    }
}

fun RectF.center() = PointF(centerX(), centerY())

/** Scale a given rect by a factor for both dimensions (set factor between 0 and 1) */
fun RectF.scale(factor: Float) {
    // Keeps the centre and sets the size to factor times the original. For example, a 100-wide
    // rect at factor 0.5 becomes 50 wide, 25 on each side of the same centre.
    val originalWidth = width()
    val originalHeight = height()
    val centerX = left.plus(originalWidth.div(2f))
    val centerY = top.plus(originalHeight.div(2f))
    val horizontalPad = originalWidth.times(factor).div(2f)
    val verticalPad = originalHeight.times(factor).div(2f)

    left = centerX.minus(horizontalPad)
    right = centerX.plus(horizontalPad)
    top = centerY.minus(verticalPad)
    bottom = centerY.plus(verticalPad)
}

/**
 * Uses strict comparisons, so a contact exactly on an edge of the current drawable bounds does not
 * count as a press.
 */
fun Drawable.wasPressed(contact: PointF) =
        contact.x > bounds.left &&
                contact.x < bounds.right &&
                contact.y > bounds.top &&
                contact.y < bounds.bottom

/**
 * Runs a 300 ms ease-in-out move. rotation defaults to 0, so the view's rotation animates back to
 * 0 unless a value is passed.
 */
fun View.translateAnimate(toX: Float, toY: Float, rotation: Float = 0f): ViewPropertyAnimator = animate().apply {
    duration = 300L
    interpolator = AccelerateDecelerateInterpolator()
    translationX(toX)
    translationY(toY)
    rotation(rotation)
}

/**
 * Wraps only once. For example, 270 becomes -90 and -200 becomes 160, while 540 becomes 180 and
 * values past ±540 stay out of range.
 */
fun Float.normalizeAngle(): Float {
    return when {
        this > 180 -> this - 360
        this < -180 -> this + 360
        else -> this
    }
}

/**
 * Both ends are inclusive, so 5.within(5, 10) is true.
 */
fun Int.within(min: Int, max: Int) =
        (min <= this && max >= this)
