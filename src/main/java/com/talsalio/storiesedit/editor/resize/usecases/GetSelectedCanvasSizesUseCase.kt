/*
 * Returns the repository's current selection; in the in-memory repository this is the live list,
 * not a copy.
 */
package com.talsalio.storiesedit.editor.resize.usecases

import com.talsalio.storiesedit.editor.resize.repository.CanvasSizeRepository
import com.talsalio.storiesedit.model.CanvasSize

internal class GetSelectedCanvasSizesUseCase(private val repository: CanvasSizeRepository) {
    operator fun invoke(): List<CanvasSize> = repository.getSelectedCanvasSizes()
}
