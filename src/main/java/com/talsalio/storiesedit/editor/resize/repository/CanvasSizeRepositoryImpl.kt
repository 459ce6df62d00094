/*
 * Holds the resize state in memory: a fixed list of four sizes built on first use, a selection
 * list without duplicates, and the latest previews. loadCanvasSizes bundles these with the active
 * size passed to the constructor.
 */
package com.talsalio.storiesedit.editor.resize.repository

import com.talsalio.storiesedit.editor.resize.usecases.CanvasDataResult
import com.talsalio.storiesedit.model.CanvasSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class CanvasSizeRepositoryImpl(
    private val activeCanvasSize: CanvasSize = CanvasSize.NineSixteen
) : CanvasSizeRepository, CoroutineScope by CoroutineScope(Dispatchers.Main) {

    /**
     * Keeps insertion order, and select adds a size only if it is absent, so each size appears at
     * most once.
     */
    private val selectedCanvas = mutableListOf<CanvasSize>()
    /**
     * setPreviews replaces this list wholesale, and LoadCanvasResizeOptionsUseCase pairs its
     * entries with sizes by index.
     */
    private var previews: List<String> = listOf()

    private val sizes by lazy {
        mutableListOf<CanvasSize>().apply {
            add(CanvasSize.NineSixteen)
            add(CanvasSize.Square)
            add(CanvasSize.FourFive)
            add(CanvasSize.TwoThree)
        }
    }

    override fun loadCanvasSizes(): CanvasDataResult {
        // Passes the live lists, not copies, so later select or deselect calls also show up in a
        // result that was already returned.
        return CanvasDataResult(activeCanvasSize, selectedCanvas, previews, sizes)
    }

    override fun getAvailableSizes(): List<CanvasSize> {
        return sizes
    }

    override fun getSelectedCanvasSizes(): List<CanvasSize> = selectedCanvas

    override fun selectCanvasSize(size: CanvasSize) {
        if (!selectedCanvas.contains(size)) {
            selectedCanvas.add(size)
        }
    }

    override fun deselectCanvasSize(size: CanvasSize) {
        selectedCanvas.remove(size)
    }

    override fun loadPreviews(): List<String> {
        return previews
    }

    override fun setPreviews(previews: List<String>) {
        this.previews = previews
    }
}
