/*
 * Immutable screen state holding loading, error and the collections result; its defaults form the
 * initial empty state the view model starts from.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.collections

import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.architecture.ViewState

data class StickerCollectionsViewState(
    override val loading: SELoading = SELoading(),
    override val error: SEError = SEError(),
    val collectionResult: CollectionsResult = CollectionsResult()
) : ViewState
