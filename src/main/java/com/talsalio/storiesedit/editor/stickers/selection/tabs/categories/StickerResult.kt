/*
 * Pairs a network state with an optional paged sticker list, which defaults to null.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.categories

import androidx.paging.PagedList
import com.talsalio.storiesedit.model.Sticker
import com.talsalio.storiesedit.network.NetworkState

data class StickerResult(val networkState: NetworkState = NetworkState(), val stickers: PagedList<Sticker>? = null)
