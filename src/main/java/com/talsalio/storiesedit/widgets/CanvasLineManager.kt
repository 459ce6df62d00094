/*
 * Keeps guide-line coordinates and draws them: one update swaps the points of a single line picked
 * by position, the other rebuilds every line from the frame rectangle, and the draw methods
 * flatten lines or tracking points into the float arrays Canvas expects. Nothing is stored here;
 * callers own the list and pass it in.
 */
package com.talsalio.storiesedit.widgets

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.extensions.px
import com.talsalio.storiesedit.extensions.replace
import com.talsalio.storiesedit.widgetmodels.contracts.WidgetActionInterface
import kotlin.jvm.JvmStatic

@Suppress("UnnecessaryVariable")
object CanvasLineManager {

    /**
     * Position maps through Line.getByPosition; outside 0..5 it gives null, which matches no id,
     * so nothing is replaced.
     */
    @JvmStatic
    fun update(lines: List<FrameCanvasLine>,
               position: Int,
               points: LinePoints) {
        val editedLine = lines.find { it.id == Line.getByPosition(position) }

        if (editedLine != null) {
            lines.replace(editedLine, editedLine.copy(points = points))
        }
    }

    /**
     * Returns a new list in the same order with each line's points rebuilt; a null rect returns
     * the input unchanged. For a 1000x2000 frame the top margin lands at 2000 * 0.030405 = 60.81,
     * the bottom at 1939.19, and the start and end margins at 63.06 and 936.94.
     */
    @JvmStatic
    fun update(lines: List<FrameCanvasLine>, frameRect: Rect?): List<FrameCanvasLine> {
        return if (frameRect != null) {
            var refreshedLines = lines.toMutableList()

            // Margin lines sit at a fixed fraction of the frame's height or width, each 2px thick
            refreshedLines.forEachIndexed { index, canvasLine ->
                refreshedLines[index] = when (canvasLine.id) {
                    // centerX() is the integer (left + right) / 2, so it includes the rect's left
                    // offset.
                    Line.CenterXTopToBottom ->
                        canvasLine.copy(points = LinePoints(x0 = frameRect.centerX().toFloat() - 1.px,
                                y0 = 0f,
                                x1 = frameRect.centerX().toFloat() + 1.px,
                                y1 = frameRect.height().toFloat()))

                    Line.CenterYStartToEnd -> canvasLine.copy(points = LinePoints(x0 = 0f,
                            y0 = frameRect.centerY().toFloat() - 1.px,
                            x1 = frameRect.width().toFloat(),
                            y1 = frameRect.centerY().toFloat() + 1.px))

                    Line.TopMarginFromStartToEnd -> canvasLine.copy(points = LinePoints(x0 = 0f,
                            y0 = (frameRect.height() * 0.030405f) - 1.px,
                            x1 = frameRect.width().toFloat(),
                            y1 = (frameRect.height() * 0.030405f) + 1.px))

                    Line.BottomMarginFromStartToEnd -> canvasLine.copy(points = LinePoints(x0 = 0f,
                            y0 = frameRect.height() - (frameRect.height() * 0.030405f) - 1.px,
                            x1 = frameRect.width().toFloat(),
                            y1 = frameRect.height() - (frameRect.height() * 0.030405f) + 1.px))

                    Line.StartMarginFromTopToBottom -> canvasLine.copy(points = LinePoints(x0 = (frameRect.width() * 0.06306f) - 1.px,
                            y0 = 0f,
                            x1 = (frameRect.width() * 0.06306f) + 1.px,
                            y1 = frameRect.height().toFloat()))

                    Line.EndMarginFromTopToBottom -> canvasLine.copy(points = LinePoints(x0 = frameRect.width() - (frameRect.width() * 0.06306f) - 1.px,
                            y0 = 0f,
                            x1 = frameRect.width() - (frameRect.width() * 0.06306f) + 1.px,
                            y1 = frameRect.height().toFloat()))
                }
            }

            refreshedLines
        } else {
            lines
        }
    }

    /**
     * drawLines reads each four floats as one segment, so the order must stay x0, y0, x1, y1; null
     * lines return early and a null canvas draws nothing.
     */
    @JvmStatic
    fun drawLines(lines: List<FrameCanvasLine>?, canvas: Canvas?, paint: Paint) {
        Logger.d("lines", "# of lines: ${lines?.size}")

        val linesFlattened = lines?.map { it.points.toList() }?.flatten() ?: return
        canvas?.drawLines(linesFlattened.toFloatArray(), paint)
    }

    /**
     * drawPoints reads x, y pairs, so each tracking point adds two floats.
     */
    @JvmStatic
    fun drawTrackingPoints(widget: WidgetActionInterface, canvas: Canvas?, paint: Paint) {
        val trackingFlattened = widget.trackingPoints().map { listOf(it.x, it.y) }.flatten()
        canvas?.drawPoints(trackingFlattened.toFloatArray(), paint)
    }
}
