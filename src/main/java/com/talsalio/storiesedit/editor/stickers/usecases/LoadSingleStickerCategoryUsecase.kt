/*
 * Requests one sticker category from the category repository, passing the id, a second optional
 * string and the callback that receives the network result.
 */
package com.talsalio.storiesedit.editor.stickers.usecases

import com.talsalio.storiesedit.architecture.Parameter2UsecaseWithCallback
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.repository.StickerCategoryRepository
import com.talsalio.storiesedit.model.CategoryStickerCollectionResponse
import com.talsalio.storiesedit.network.NetworkResult

class LoadSingleStickerCategoryUsecase(private val repository: StickerCategoryRepository) :
    Parameter2UsecaseWithCallback<String?, String?, NetworkResult<CategoryStickerCollectionResponse>>() {
    override fun execute(
        p0: String?,
        p1: String?,
        cb: (NetworkResult<CategoryStickerCollectionResponse>) -> Unit
    ) {
        // A null id becomes an empty string, while p1 passes through as given and may still be
        // null.
        repository.loadStickerCategoryById(p0 ?: "", p1, cb)
    }
}
