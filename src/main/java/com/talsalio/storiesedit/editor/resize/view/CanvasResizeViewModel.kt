/*
 * Drives the canvas resize screen: UI events enter through process, which stores rendered
 * previews, changes the selection through the use cases and rebuilds the view state from the
 * resize options and the selected count. A resize click emits a dismiss effect, then the selected
 * sizes, and afterwards clears the selection and the list. Effects are sent from coroutines on
 * viewModelScope, so emitting never blocks the caller.
 */
package com.talsalio.storiesedit.editor.resize.view

import androidx.lifecycle.viewModelScope
import com.talsalio.storiesedit.architecture.BaseStatefulViewModel
import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.editor.resize.usecases.DeselectCanvasSizeUseCase
import com.talsalio.storiesedit.editor.resize.usecases.GetSelectedCanvasSizesUseCase
import com.talsalio.storiesedit.editor.resize.usecases.LoadCanvasResizeOptionsUseCase
import com.talsalio.storiesedit.editor.resize.usecases.SelectCanvasSizeUsecase
import com.talsalio.storiesedit.editor.resize.usecases.SetResizePreviewsUseCase
import com.talsalio.storiesedit.model.CanvasSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The constructor is private, so instances come only from create in the companion object.
 */
internal class CanvasResizeViewModel private constructor(
  private val setResizePreviews: SetResizePreviewsUseCase,
  private val loadResizeOptions: LoadCanvasResizeOptionsUseCase,
  private val getSelectedCanvasSizes: GetSelectedCanvasSizesUseCase,
  private val selectCanvasSize: SelectCanvasSizeUsecase,
  private val deselectCanvasSize: DeselectCanvasSizeUseCase,
) : BaseStatefulViewModel<CanvasResizeViewState, CanvasResizeViewEvent, CanvasResizeViewEffect>(
  CanvasResizeViewState()
) {
  override fun process(event: CanvasResizeViewEvent) {
    when (event) {
      is CanvasResizeViewEvent.PreviewsRendered -> {
        // Previews are stored first and the list is then loaded, which also clears the loading
        // flag set by PreviewsRendering.
        setResizePreviews(event.previews)
        loadCanvases()
      }
      is CanvasResizeViewEvent.CanvasSizeSelected -> {
        selectCanvas(event.size)
      }
      CanvasResizeViewEvent.ResizeClicked -> {
        getSelectedCanvas()
      }
      is CanvasResizeViewEvent.CanvasSizeDeselected -> {
        deselectCanvas(event.size)
      }
      CanvasResizeViewEvent.PreviewsRendering -> {
        setState { copy(loading = SELoading(true)) }
      }
    }
  }

  /**
   * Rebuilds the list and count from the use cases rather than patching one item, so each
   * selection change shows in both; it also clears any error and the loading flag.
   */
  private fun loadCanvases() {
    setState {
      copy(
        loading = SELoading(false),
        error = SEError(),
        canvases = loadResizeOptions(),
        numSelected = getSelectedCanvasSizes().size
      )
    }
  }

  /**
   * Add [CanvasSize] to selection cache.
   * Also reload the list to update the selected item
   */
  private fun selectCanvas(size: CanvasSize) {
    selectCanvasSize(size)
    loadCanvases()
  }

  /**
   * Remove [CanvasSize] from selection cache.
   * Also reload the list to update the deselected item
   */
  private fun deselectCanvas(size: CanvasSize) {
    deselectCanvasSize(size)
    loadCanvases()
  }

  /**
   * Gets the selected canvas sizes and emits them via [CanvasResizeViewEffect.ResizeCanvas]
   */
  private fun getSelectedCanvas() {
    emitEffect(CanvasResizeViewEffect.Dismiss)
    // The selection is read here, before reset below deselects everything, and toList hands the
    // effect its own list rather than the selection source itself.
    emitEffect(CanvasResizeViewEffect.ResizeCanvas(getSelectedCanvasSizes().toList()))
    reset()
  }

  private fun reset() {
    // Deselects every offered option; each deselectCanvas call also reloads the state, so the list
    // is rebuilt once per option before the next line empties it and sets the count to zero.
    loadResizeOptions().forEach { deselectCanvas(it.canvas) }
    setState { copy(loading = SELoading(false), canvases = emptyList(), numSelected = 0) }
  }

  override fun emitEffect(effect: CanvasResizeViewEffect) {
    // The effect is sent inside a launched coroutine, so emitEffect returns before any collector
    // receives it.
    viewModelScope.launch { effectsEmitter.emit(effect) }
  }

  override fun informOfError(exception: Throwable?, titleResId: Int?, messageResId: Int?) {}

  override fun informOfError(exception: Throwable?, title: String?, message: String?) {}

  override fun informOfLoading(message: String) {
    // Moves to the main dispatcher before updating state, so calls from other threads still apply
    // the change on main.
    viewModelScope.launch(Dispatchers.Main) {
      setState { copy(loading = SELoading(true, message)) }
    }
  }

  companion object {
    fun create(
      setResizePreviewsUseCase: SetResizePreviewsUseCase,
      loadResizeOptionsUseCase: LoadCanvasResizeOptionsUseCase,
      getSelectedCanvasSizeUseCase: GetSelectedCanvasSizesUseCase,
      selectCanvasSizeUseCase: SelectCanvasSizeUsecase,
      deselectCanvasSizeUseCase: DeselectCanvasSizeUseCase
    ) =
      CanvasResizeViewModel(
        setResizePreviewsUseCase,
        loadResizeOptionsUseCase,
        getSelectedCanvasSizeUseCase,
        selectCanvasSizeUseCase,
        deselectCanvasSizeUseCase
      )
  }
}
