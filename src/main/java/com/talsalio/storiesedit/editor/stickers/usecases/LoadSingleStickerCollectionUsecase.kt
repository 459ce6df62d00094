/*
 * Loads one sticker collection by id from the collection repository, with the callback receiving a
 * result that may be null.
 */
package com.talsalio.storiesedit.editor.stickers.usecases

import com.talsalio.storiesedit.architecture.ParameterUsecaseWithCallback
import com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.details.repository.StickerCollectionRepository
import com.talsalio.storiesedit.model.StickerCollectionResult

class LoadSingleStickerCollectionUsecase(private val repository: StickerCollectionRepository) :
    ParameterUsecaseWithCallback<String?, StickerCollectionResult?>() {

    override fun execute(p0: String?, cb: (StickerCollectionResult?) -> Unit) {
        // A null id is sent as an empty string rather than skipping the call.
        repository.loadCollectionById(p0 ?: "", cb)
    }
}
