/*
 * Passes collection loads through to the sticker network repository and remembers the id of the
 * last collection whose load by id finished. notifyStickerUsed posts that id into the LiveData
 * that getSelectedCollectionId returns. It should follow a finished loadCollectionById; before
 * that, the fallback empty id is posted.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.details.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.talsalio.storiesedit.architecture.Event
import com.talsalio.storiesedit.model.CollectionStickerCollectionResponse
import com.talsalio.storiesedit.model.StickerCollectionResult
import com.talsalio.storiesedit.model.StickerCollectionsCollectionResponse
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.network.repository.stickers.StickersNetworkRepository

class StickerCollectionRepositoryImpl(
    val network: StickersNetworkRepository
) : StickerCollectionRepository {

    private val emitter = MutableLiveData<Event<String>>()
    /**
     * Null until a load by id completes, and then set whether that load succeeded or failed.
     */
    private var loadedId: String? = null

    override fun loadCollections(
        next: String,
        cb: (NetworkResult<StickerCollectionsCollectionResponse>) -> Unit
    ) {
        network.loadStickerCollections(next, cb)
    }

    override fun loadCollectionById(collectionId: String, cb: (StickerCollectionResult?) -> Unit) {
        network.loadStickerCollectionById(collectionId) {
            // This is set before the result is checked, so a failed load still becomes the id that
            // notifyStickerUsed reports.
            loadedId = collectionId
            if (it is NetworkResult.Success) {
                // The cast expects the success body to be CollectionStickerCollectionResponse; any
                // other body type throws ClassCastException.
                cb((it.body as CollectionStickerCollectionResponse).data)
            } else if (it is NetworkResult.Failure) {
                cb(null)
            }
        }
    }

    override fun getSelectedCollectionId(): LiveData<Event<String>> = emitter

    override fun notifyStickerUsed() {
        // postValue allows calls off the main thread, but observers get the value later, and posts
        // made in quick succession can merge into the last one.
        emitter.postValue(Event(loadedId ?: ""))
    }
}
