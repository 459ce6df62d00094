/*
 * Snapshot of the resize state: the active size, the selected sizes, the previews and the
 * available sizes, with previews and sizes paired by position.
 */
package com.talsalio.storiesedit.editor.resize.usecases

import com.talsalio.storiesedit.model.CanvasSize

data class CanvasDataResult(
    val active: CanvasSize,
    val selected: List<CanvasSize>,
    val previews: List<String>,
    val sizes: List<CanvasSize>
)
