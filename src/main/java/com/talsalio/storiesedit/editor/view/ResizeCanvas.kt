/*
 * Editor effect carrying CanvasSize values; equal when both lists are equal.
 */
package com.talsalio.storiesedit.editor.view

import com.talsalio.storiesedit.model.CanvasSize

data class ResizeCanvas(val sizes: List<CanvasSize>) : EditorEffect()
