/*
 * Inputs to the resize view model: preview rendering progress and its results, selecting or
 * unselecting a size, and the resize click.
 */
package com.talsalio.storiesedit.editor.resize.view

import com.talsalio.storiesedit.architecture.ViewStateEvent
import com.talsalio.storiesedit.model.CanvasSize

internal sealed class CanvasResizeViewEvent : ViewStateEvent() {
    object PreviewsRendering : CanvasResizeViewEvent()
    data class PreviewsRendered(val previews: List<String>) : CanvasResizeViewEvent()
    /**
     * These are plain classes, so two events for the same size are not equal to each other.
     */
    class CanvasSizeSelected(val size: CanvasSize) : CanvasResizeViewEvent()
    class CanvasSizeDeselected(val size: CanvasSize) : CanvasResizeViewEvent()
    object ResizeClicked : CanvasResizeViewEvent()
}
