/*
 * Fetches sticker collections from the collection repository for one string argument and passes
 * the NetworkResult to the caller's callback.
 */
package com.talsalio.storiesedit.editor.stickers.usecases

import com.talsalio.storiesedit.architecture.ParameterUsecaseWithCallback
import com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.details.repository.StickerCollectionRepository
import com.talsalio.storiesedit.model.StickerCollectionsCollectionResponse
import com.talsalio.storiesedit.network.NetworkResult

class LoadStickerCollectionsUsecase(private val repository: StickerCollectionRepository) :
    ParameterUsecaseWithCallback<String?, NetworkResult<StickerCollectionsCollectionResponse>>() {

    override fun execute(p0: String?, cb: (NetworkResult<StickerCollectionsCollectionResponse>) -> Unit) {
        // A null argument is sent as an empty string, so the request is never skipped.
        repository.loadCollections(p0 ?: "", cb)
    }
}
