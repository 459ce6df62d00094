/*
 * Adds a size to the repository's selection; the in-memory repository ignores a size that is
 * already selected.
 */
package com.talsalio.storiesedit.editor.resize.usecases

import com.talsalio.storiesedit.editor.resize.repository.CanvasSizeRepository
import com.talsalio.storiesedit.model.CanvasSize

internal class SelectCanvasSizeUsecase(private val repository: CanvasSizeRepository){
    operator fun invoke(size: CanvasSize) {
        repository.selectCanvasSize(size)
    }
}
