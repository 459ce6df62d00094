/*
 * Exposes the response data's stickerCategories list, reporting data only when that list is
 * non-null.
 */
package com.talsalio.storiesedit.model

/**
 * Server result for all [StickerCategory]s
 */
class StickerCategoryCollectionResponse : GraphResult<StickerCategoriesResult, StickerCategoriesList>() {

    override fun hasData(): Boolean = data?.stickerCategories != null

    override fun result() = data?.stickerCategories
}
