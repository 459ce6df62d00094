/*
 * Turns the repository snapshot into one template per available size, in the same order. Each
 * template records whether its size is selected, whether it is the active size, and its preview.
 */
package com.talsalio.storiesedit.editor.resize.usecases

import com.talsalio.storiesedit.editor.resize.repository.CanvasSizeRepository
import com.talsalio.storiesedit.editor.resize.view.SECanvasTemplate
import com.talsalio.storiesedit.model.CanvasSize

internal class LoadCanvasResizeOptionsUseCase(private val repository: CanvasSizeRepository) {

    operator fun invoke(): List<SECanvasTemplate> {
        val resultRepository = repository.loadCanvasSizes()

        val active = resultRepository.active
        val selected = resultRepository.selected
        val previews = resultRepository.previews
        val sizes = resultRepository.sizes

        return sizes.mapIndexed { index, size ->
            val isSelected = selected.contains(size)
            val isActive = size == active
            // Previews pair with sizes by position, and a size past the end of the preview list
            // gets an empty string; for example, two previews and four sizes leave the last two
            // templates without one.
            val uri = if (index in 0..previews.lastIndex) {
                previews[index]
            } else {
                ""
            }

            SECanvasTemplate(size, isSelected, isActive, uri)
        }
    }
}
