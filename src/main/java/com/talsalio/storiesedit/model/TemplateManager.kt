/*
 * Converts sizes and positions between view pixels and template space: sizes scale through the
 * CanvasSize web dimensions, while left and top are kept as percentages of the container. Each
 * FromView method is mirrored by a FromTemplate method applying the inverse formula, apart from
 * toInt truncation. Flexible sizes snap to a divisor taken from the export aspect ratio, and the
 * last helpers convert dp, px and sp with the display metrics.
 */
package com.talsalio.storiesedit.model

import android.content.Context
import android.util.TypedValue
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt

object TemplateManager {


    /**
     * Scales by the share of the container the view fills: webWidth 500, view 200 and container
     * 400 give 250; a zero container returns 0 instead of dividing by zero.
     */
    fun calcWidthFromViewForTemplate(
        viewWidth: Float,
        containerWidth: Float,
        canvasSize: CanvasSize
    ): Float =
        if(viewWidth == 0f || containerWidth == 0f) 0f
        else canvasSize.webWidth * viewWidth / containerWidth

    fun calcHeightFromViewForTemplate(
        viewHeight: Float,
        containerHeight: Float,
        canvasSize: CanvasSize
    ): Float =
        if(viewHeight == 0f || containerHeight == 0f) 0f
        else canvasSize.webHeight * viewHeight / containerHeight

    /**
     * Stored as a percentage: x 150 in a 600 wide container gives 25.
     */
    fun calcLeftFromViewForTemplate(x: Int, containerWidth: Int): Float =
        calcRelativeViewPosition(x.toFloat(), containerWidth.toFloat())


    fun calcTopFromViewForTemplate(y: Int, containerHeight: Int): Float =
        calcRelativeViewPosition(y.toFloat(), containerHeight.toFloat())

    /**
     * Turns the percentage back into pixels, truncated: 25 of 600 gives 150.
     */
    fun calcLeftFromTemplateForView(x: Float, viewWidth: Float) =
        calcRelativeTemplatePosition(x, viewWidth).toInt()

    fun calcTopFromTemplateForView(y: Float, viewHeight: Float) =
        calcRelativeTemplatePosition(y, viewHeight).toInt()



    fun calcViewWidthFromTemplateWidth(
        width: Float,
        viewWidth: Float,
        canvasSize: CanvasSize
    ) =
        width * viewWidth / canvasSize.webWidth



    fun calcViewHeightFromTemplateHeight(height: Float, viewHeight: Float, canvasSize: CanvasSize) =
        height * viewHeight / canvasSize.webHeight

    /**
     * Rounds down to a multiple of getSmallestDivisor: for export 1080 by 1920 the divisor is 9,
     * so 100 becomes 99.
     */
    fun getScaledFlexibleWidth(width: Int, canvasSize: CanvasSize) =
        width - mod(width, getSmallestDivisor(canvasSize))

    fun getScaledFlexibleHeight(height: Int, canvasSize: CanvasSize) =
        height - mod(height, getSmallestDivisor(canvasSize))

    fun getScaledFlexibleHeightFromWidth(width: Int, canvasSize: CanvasSize) =
        (width / canvasSize.widthMultiplier).toInt()

    fun getScaledFlexibleWidthFromHeight(height: Int, canvasSize: CanvasSize): Int =
        (height * canvasSize.widthMultiplier).toInt()

    private fun getSmallestDivisor(canvasSize: CanvasSize) =
        when (canvasSize) {
            is CanvasSize.Square -> 1
            else -> canvasSize.exportWidth / gcd(canvasSize.exportWidth, canvasSize.exportHeight)
        }

    private fun calcRelativeTemplatePosition(position: Float, templateSize: Float): Float =
        if(templateSize == 0f) 0f
        else position * templateSize / 100f


    private fun calcRelativeViewPosition(position: Float, containerSize: Float): Float =
        if(position == 0f || (containerSize == 0f)) 0f
        else (position / containerSize) * 100

    /**
     * Keeps the result between 0 and b even for negative a: -7 mod 3 gives 2, not -1.
     */
    private fun mod(a: Int, b: Int): Int {
        val remainder = a % b
        return if (remainder < 0) remainder + b else remainder
    }


    /**
     * Width 100 on webWidth 400 gives 50 minus 12.5, so 37.5, which centers the item horizontally.
     */
    fun getRelativeCenterLeftForWidth(width: Float, canvasSize: CanvasSize): Float =
        50 - ((width / 2) * 100 / canvasSize.webWidth)

    fun getRelativeCenterTopForHeight(height: Float, canvasSize: CanvasSize): Float =
        50 - ((height / 2) * 100 / canvasSize.webHeight)


    /**
     * Euclid's algorithm: gcd(1080, 1920) reaches gcd(120, 0) and returns 120.
     */
    fun gcd(p: Int, q: Int): Int = if (q == 0) p else gcd(q, p % q)


    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        )
            .roundToInt()
    }

    fun convertPixelToDp(px: Float, context: Context): Int =
        (px / context.resources.displayMetrics.density).roundToInt()


    fun convertPixelToSp(px: Float, context: Context): Int =
        (px / context.resources.displayMetrics.scaledDensity).roundToInt()

}
