/*
 * Contract for loading sticker collections, either a page at a time from a next token or a single
 * one by id. It also publishes the id of the collection a sticker was used from, wrapped in Event,
 * through LiveData.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.details.repository

import androidx.lifecycle.LiveData

import com.talsalio.storiesedit.architecture.Event
import com.talsalio.storiesedit.model.StickerCollectionResult
import com.talsalio.storiesedit.model.StickerCollectionsCollectionResponse
import com.talsalio.storiesedit.network.NetworkResult

interface StickerCollectionRepository {

    fun getSelectedCollectionId(): LiveData<Event<String>>

    fun loadCollections(
        next: String,
        cb: (NetworkResult<StickerCollectionsCollectionResponse>) -> Unit
    )

    fun loadCollectionById(collectionId: String, cb: (StickerCollectionResult?) -> Unit)

    /**
     * Publishes the selected collection id to observers of getSelectedCollectionId.
     */
    fun notifyStickerUsed()
}
