/*
 * Loads all stickers for one string argument through the category repository's loadAllStickers and
 * reports a NetworkResult to the callback.
 */
package com.talsalio.storiesedit.editor.stickers.usecases

import com.talsalio.storiesedit.architecture.ParameterUsecaseWithCallback
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.repository.StickerCategoryRepository
import com.talsalio.storiesedit.model.StickerCollectionResponse
import com.talsalio.storiesedit.network.NetworkResult

class LoadStickersUsecase(private val repository: StickerCategoryRepository) :
    ParameterUsecaseWithCallback<String?, NetworkResult<StickerCollectionResponse>>() {

    override fun execute(p0: String?, cb: (NetworkResult<StickerCollectionResponse>) -> Unit) {
        // Null input is replaced by an empty string before delegating, so the repository never
        // receives null here.
        repository.loadAllStickers(p0 ?: "", cb)
    }
}
