/*
 * Sticker screen state: loading and error status plus the selected tab's position, which defaults
 * to the All tab (2).
 */
package com.talsalio.storiesedit.editor.stickers.selection.view

import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.architecture.ViewState

internal data class StickerViewState(
    override val loading: SELoading = SELoading(),
    override val error: SEError = SEError(),
    val tab: Int = StickerTab.All.position
) : ViewState
