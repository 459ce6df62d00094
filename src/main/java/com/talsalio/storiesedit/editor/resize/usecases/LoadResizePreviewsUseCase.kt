/*
 * Returns the previews last stored through setPreviews; the in-memory repository gives an empty
 * list before the first call.
 */
package com.talsalio.storiesedit.editor.resize.usecases

import com.talsalio.storiesedit.editor.resize.repository.CanvasSizeRepository

internal class LoadResizePreviewsUseCase(private val repository: CanvasSizeRepository) {
    operator fun invoke(): List<String> = repository.loadPreviews()
}
