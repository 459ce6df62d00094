/*
 * Immutable state for a sticker collection details screen: shared loading and error status, an
 * optional header, and a sticker list that starts empty rather than null.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.details

import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.architecture.ViewState
import com.talsalio.storiesedit.model.Sticker

data class StickerCollectionDetailsViewState(
    override val loading: SELoading = SELoading(),
    override val error: SEError = SEError(),
    val collectionDetailsHeader: CollectionDetailsHeader? = null,
    val stickers: List<Sticker>? = emptyList()
) : ViewState
