/*
 * Removes a size from the repository's selection; in the in-memory repository, removing a size
 * that is not selected changes nothing.
 */
package com.talsalio.storiesedit.editor.resize.usecases

import com.talsalio.storiesedit.editor.resize.repository.CanvasSizeRepository
import com.talsalio.storiesedit.model.CanvasSize

internal class DeselectCanvasSizeUseCase(private val repository: CanvasSizeRepository) {
    operator fun invoke(size: CanvasSize) {
        repository.deselectCanvasSize(size)
    }
}
