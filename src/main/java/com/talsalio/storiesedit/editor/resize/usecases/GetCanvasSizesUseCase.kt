/*
 * Returns the repository's available sizes; the in-memory repository hands back the same list
 * instance on every call.
 */
package com.talsalio.storiesedit.editor.resize.usecases

import com.talsalio.storiesedit.editor.resize.repository.CanvasSizeRepository
import com.talsalio.storiesedit.model.CanvasSize

internal class GetCanvasSizesUseCase(private val repository: CanvasSizeRepository) {
    operator fun invoke(): List<CanvasSize> = repository.getAvailableSizes()
}
