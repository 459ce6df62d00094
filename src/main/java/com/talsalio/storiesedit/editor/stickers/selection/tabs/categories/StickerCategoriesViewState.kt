/*
 * State of the sticker categories screen: the loading and error values required by ViewState, plus
 * the category and sticker results, each of which defaults to a fresh empty instance.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.categories

import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.architecture.ViewState

internal data class StickerCategoriesViewState(
    override val loading: SELoading = SELoading(),
    override val error: SEError = SEError(),
    val categories: CategoryResult = CategoryResult(),
    val stickers: StickerResult = StickerResult()
) : ViewState
