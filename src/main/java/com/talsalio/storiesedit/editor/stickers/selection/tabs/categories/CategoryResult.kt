/*
 * Pairs the network state of the category load with the loaded groupings, which are null by
 * default.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.categories

import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.models.StickerGrouping
import com.talsalio.storiesedit.network.NetworkState

internal data class CategoryResult(
    val networkState: NetworkState = NetworkState(),
    val categories: List<StickerGrouping>? = null
)
