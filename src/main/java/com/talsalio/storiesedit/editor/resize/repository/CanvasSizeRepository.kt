/*
 * Contract for the resize state: the available canvas sizes, the user's selected subset and the
 * preview strings. It offers single reads and writes, plus one call that returns all of them
 * together.
 */
package com.talsalio.storiesedit.editor.resize.repository

import com.talsalio.storiesedit.editor.resize.usecases.CanvasDataResult
import com.talsalio.storiesedit.model.CanvasSize

internal interface CanvasSizeRepository {
    fun loadCanvasSizes(): CanvasDataResult
    fun getAvailableSizes(): List<CanvasSize>
    fun getSelectedCanvasSizes(): List<CanvasSize>
    fun selectCanvasSize(size: CanvasSize)
    fun deselectCanvasSize(size: CanvasSize)
    fun loadPreviews(): List<String>
    fun setPreviews(previews: List<String>)
}
