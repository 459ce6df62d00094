/*
 * Draws a hue ring around a square whose colour runs from white to the current hue across and
 * darkens to black downwards, and turns touches on either part into an HSV colour. onSizeChanged
 * derives the centre, ring radius, ring width and inscribed square from the view size, and onDraw
 * and the touch code read those fields, so they hold zeros until the first layout. A touch down
 * fixes which part the gesture tracks. select then writes the hue, or the saturation and value,
 * into the shared hsv array, redraws and reports the colour.
 */
package com.talsalio.storiesedit.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Free colour picker: a hue ring around a saturation (left to right) and brightness (top to
 * bottom) square. Every touch step on either part reports the resulting colour.
 */
class ColorPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Called on every down and move that lands on a tracked part, with the whole colour built from
     * hue, saturation and value, and whether the hue ring caused the change.
     */
    interface ColorSelectedListener {
        fun onColorSelected(color: Int, viaHueRing: Boolean)
    }

    private var colorSelectedListener: ColorSelectedListener? = null
    /**
     * Hue in degrees in [0, 360), saturation and value in [0, 1]. Before any touch the hue marker
     * sits at three o'clock and the square marker at the top right corner.
     */
    private val hsv = floatArrayOf(0f, 1f, 1f)
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val squarePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 3f * resources.displayMetrics.density
    }
    private val square = RectF()
    private var centerX = 0f
    private var centerY = 0f
    private var ringRadius = 0f
    private var ringWidth = 0f
    /**
     * Set only on a down, so a drag that wanders off the ring keeps changing just the hue.
     */
    private var tracking = TRACKING_NONE

    fun setColorSelectedListener(listener: ColorSelectedListener?) {
        colorSelectedListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val defaultSize = (200 * resources.displayMetrics.density).toInt()
        // Each side resolves against a 200dp default, and the smaller result is used for both
        // sides so the widget is always square.
        val size = min(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec))
        setMeasuredDimension(size, size)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerX = w / 2f
        centerY = h / 2f
        // For a 400 px view with no padding, the outer radius is 200 and the ring width is 30. The
        // stroke is centred at 185, so it covers 170 to 200.
        val outerRadius = min(w - paddingLeft - paddingRight, h - paddingTop - paddingBottom) / 2f
        ringWidth = outerRadius * 0.15f
        ringRadius = outerRadius - ringWidth / 2f
        ringPaint.strokeWidth = ringWidth
        // 0, 60, ... 360 degrees; the sweep starts at three o'clock and turns clockwise.
        val hues = IntArray(7) { Color.HSVToColor(floatArrayOf(it * 60f % 360f, 1f, 1f)) }
        ringPaint.shader = SweepGradient(centerX, centerY, hues, null)
        // Half the side of the square inscribed in the circle inside the ring. In the 400 px
        // example this is (185 - 30) / √2 ≈ 109.6, giving a square about 219 px wide.
        val half = (ringRadius - ringWidth) / sqrt(2f)
        square.set(centerX - half, centerY - half, centerX + half, centerY + half)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawCircle(centerX, centerY, ringRadius, ringPaint)

        val hueColor = Color.HSVToColor(floatArrayOf(hsv[0], 1f, 1f))
        // The square is painted twice: white to the pure hue left to right for saturation, then
        // transparent to black top to bottom over it for value. The shaders are rebuilt on each
        // draw because the hue can change.
        squarePaint.shader = LinearGradient(square.left, 0f, square.right, 0f, Color.WHITE, hueColor, Shader.TileMode.CLAMP)
        canvas.drawRect(square, squarePaint)
        squarePaint.shader = LinearGradient(0f, square.top, 0f, square.bottom, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP)
        canvas.drawRect(square, squarePaint)

        // With y pointing down, a positive angle turns clockwise, matching the sweep gradient and
        // the atan2 in select.
        val hueRadians = Math.toRadians(hsv[0].toDouble())
        canvas.drawCircle(
            centerX + ringRadius * cos(hueRadians).toFloat(),
            centerY + ringRadius * sin(hueRadians).toFloat(),
            ringWidth / 2f, markerPaint
        )
        canvas.drawCircle(
            square.left + hsv[1] * square.width(),
            square.top + (1f - hsv[2]) * square.height(),
            ringWidth / 3f, markerPaint
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val distance = hypot(event.x - centerX, event.y - centerY)
                tracking = when {
                    // A down within one ring width of the stroke's centre line starts hue
                    // tracking, so the hit zone is twice as wide as the drawn ring. The ring is
                    // tested before the square.
                    abs(distance - ringRadius) <= ringWidth -> TRACKING_RING
                    square.contains(event.x, event.y) -> TRACKING_SQUARE
                    else -> TRACKING_NONE
                }
                // A down that returns false gets no later events of that gesture, so touches
                // outside both parts pass to other views.
                if (tracking == TRACKING_NONE) return false
                // Stops a scrolling parent from taking the drag over once tracking has begun.
                parent?.requestDisallowInterceptTouchEvent(true)
                select(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> if (tracking != TRACKING_NONE) select(event.x, event.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> tracking = TRACKING_NONE
        }
        return true
    }

    private fun select(x: Float, y: Float) {
        if (tracking == TRACKING_RING) {
            // atan2 gives -180..180. Adding 360 and taking the remainder maps this to [0, 360), so
            // a point straight above the centre gives -90, which becomes 270.
            hsv[0] = ((Math.toDegrees(atan2(y - centerY, x - centerX).toDouble()) + 360.0) % 360.0).toFloat()
        } else {
            // Clamped so that dragging past an edge pins the value at 0 or 1. Value is inverted so
            // the top of the square is the brightest.
            hsv[1] = ((x - square.left) / square.width()).coerceIn(0f, 1f)
            hsv[2] = 1f - ((y - square.top) / square.height()).coerceIn(0f, 1f)
        }
        invalidate()
        colorSelectedListener?.onColorSelected(Color.HSVToColor(hsv), tracking == TRACKING_RING)
    }

    private companion object {
        const val TRACKING_NONE = 0
        const val TRACKING_RING = 1
        const val TRACKING_SQUARE = 2
    }
}
