/*
 * Holds one sticker collection load result: a network state, defaulting to a fresh NetworkState,
 * and the paged collections, null until loaded.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.collections

import androidx.paging.PagedList
import com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.models.StickerCollectionsUiModel
import com.talsalio.storiesedit.network.NetworkState

data class CollectionsResult(
    val networkState: NetworkState = NetworkState(),
    val collections: PagedList<StickerCollectionsUiModel>? = null
)
