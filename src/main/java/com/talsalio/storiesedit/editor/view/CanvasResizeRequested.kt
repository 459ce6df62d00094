/*
 * Editor event that carries a list of canvas sizes with the request.
 */
package com.talsalio.storiesedit.editor.view

import com.talsalio.storiesedit.model.CanvasSize

data class CanvasResizeRequested(val sizes: List<CanvasSize>): EditorEvent()
