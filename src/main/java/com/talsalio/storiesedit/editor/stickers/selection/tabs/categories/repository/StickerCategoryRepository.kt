/*
 * Describes a sticker category source: a fixed, ordered list of category names, a LiveData stream
 * of groupings to display, paged network loads that take a next cursor and report through a
 * callback, and selecting a category by name. The default members build that list by wrapping each
 * name in a StickerCategory that carries only the name.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.repository

import androidx.lifecycle.LiveData
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.models.StickerGrouping
import com.talsalio.storiesedit.model.CategoryStickerCollectionResponse
import com.talsalio.storiesedit.model.StickerCategory
import com.talsalio.storiesedit.model.StickerCategoryCollectionResponse
import com.talsalio.storiesedit.model.StickerCollectionResponse
import com.talsalio.storiesedit.network.NetworkResult

interface StickerCategoryRepository {

    /**
     * The order here sets the display order of loaded categories in the implementation, and a
     * loaded category is kept only if its name matches one of these exactly, including case.
     */
    fun getAvailableCategories() = listOf(
        "ALL".toStickerCategory(),
        "Misc".toStickerCategory(),
        "Animals".toStickerCategory(),
        "Arrows".toStickerCategory(),
        "Beauty".toStickerCategory(),
        "Brush".toStickerCategory(),
        "CTA".toStickerCategory(),
        "Fashion".toStickerCategory(),
        "Food".toStickerCategory(),
        "Tech".toStickerCategory(),
        "Plants".toStickerCategory(),
        "Travel".toStickerCategory(),
        "Wellness".toStickerCategory(),
        "Words".toStickerCategory()
    )

    fun observeCategories(): LiveData<List<StickerGrouping>>

    fun loadStickerCategories(next: String, cb: (NetworkResult<StickerCategoryCollectionResponse>) -> Unit)

    fun loadStickerCategoryById(categoryId: String, next: String?, cb: (NetworkResult<CategoryStickerCollectionResponse>) -> Unit)

    fun loadAllStickers(next: String, cb: (NetworkResult<StickerCollectionResponse>) -> Unit)

    fun selectStickerCategory(categoryName: String?)

    fun String.toStickerCategory(): StickerCategory {
        return StickerCategory(name = this)
    }
}
