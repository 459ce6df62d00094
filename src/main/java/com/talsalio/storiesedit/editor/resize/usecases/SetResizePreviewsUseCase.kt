/*
 * Replaces the stored preview list; its order must follow the available sizes, because templates
 * pair the two by index.
 */
package com.talsalio.storiesedit.editor.resize.usecases

import com.talsalio.storiesedit.editor.resize.repository.CanvasSizeRepository

internal class SetResizePreviewsUseCase(private val repository: CanvasSizeRepository){
    operator fun invoke(previews: List<String>) {
        repository.setPreviews(previews)
    }
}
