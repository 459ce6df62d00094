/*
 * Exposes the category repository's list of sticker groupings to callers as LiveData, adding no
 * transformation of its own.
 */
package com.talsalio.storiesedit.editor.stickers.usecases

import androidx.lifecycle.LiveData
import com.talsalio.storiesedit.architecture.GetUsecase
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.models.StickerGrouping
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.repository.StickerCategoryRepository

class GetStickerCategoriesUsecase(private val repository: StickerCategoryRepository) :
    GetUsecase<LiveData<List<StickerGrouping>>>() {

    override fun execute(): LiveData<List<StickerGrouping>> {
        // Each call delegates to observeCategories, so this class does no caching of its own.
        return repository.observeCategories()
    }
}
