/*
 * Records the chosen sticker category id in the category repository, passes null through unchanged
 * and returns no result to the caller.
 */
package com.talsalio.storiesedit.editor.stickers.usecases

import com.talsalio.storiesedit.architecture.SetUsecase
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.repository.StickerCategoryRepository

class SelectStickerCategoryUsecase(private val repository: StickerCategoryRepository) :
    SetUsecase<String?>() {

    override fun execute(arg: String?) {
        repository.selectStickerCategory(arg)
    }
}
