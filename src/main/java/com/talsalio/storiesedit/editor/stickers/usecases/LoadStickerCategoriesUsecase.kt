/*
 * Fetches the sticker category list from the category repository for one string argument and
 * delivers a NetworkResult to the caller's callback.
 */
package com.talsalio.storiesedit.editor.stickers.usecases

import com.talsalio.storiesedit.architecture.ParameterUsecaseWithCallback
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.repository.StickerCategoryRepository
import com.talsalio.storiesedit.model.StickerCategoryCollectionResponse
import com.talsalio.storiesedit.network.NetworkResult

class LoadStickerCategoriesUsecase(private val repository: StickerCategoryRepository) :
    ParameterUsecaseWithCallback<String?, NetworkResult<StickerCategoryCollectionResponse>>() {

    override fun execute(
        p0: String?,
        cb: (NetworkResult<StickerCategoryCollectionResponse>) -> Unit
    ) {
        // Null input becomes an empty string, so the repository call is still made with a non-null
        // argument.
        repository.loadStickerCategories(p0 ?: "", cb)
    }
}
