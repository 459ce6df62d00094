/*
 * Editor effect holding CanvasSize values; data class equality compares the lists.
 */
package com.talsalio.storiesedit.editor.view

import com.talsalio.storiesedit.model.CanvasSize

data class RenderCanvasPreviews(val sizes: List<CanvasSize>) : EditorEffect()
