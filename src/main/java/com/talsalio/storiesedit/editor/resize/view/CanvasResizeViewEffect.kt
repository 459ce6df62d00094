/*
 * One-time outcomes from the resize view model: resize the canvas to the chosen sizes, or close
 * the sheet.
 */
package com.talsalio.storiesedit.editor.resize.view

import com.talsalio.storiesedit.architecture.ViewStateEffect
import com.talsalio.storiesedit.model.CanvasSize

internal sealed class CanvasResizeViewEffect : ViewStateEffect() {
    data class ResizeCanvas(val sizes: List<CanvasSize>) : CanvasResizeViewEffect()
    object Dismiss : CanvasResizeViewEffect()
}
