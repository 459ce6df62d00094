/*
 * Screen state for canvas resizing: canvases is null before the first load and empty after a
 * reset, and numSelected counts the selection.
 */
package com.talsalio.storiesedit.editor.resize.view

import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.architecture.ViewState

internal data class CanvasResizeViewState(
  override val loading: SELoading = SELoading(),
  override val error: SEError = SEError(),
  val canvases: List<SECanvasTemplate>? = null,
  val numSelected: Int = 0
) : ViewState
