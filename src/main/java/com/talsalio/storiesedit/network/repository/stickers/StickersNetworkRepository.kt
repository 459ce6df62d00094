/*
 * Declares callback-based sticker loading. Each method takes its ids and a next value and passes
 * its result to cb as a NetworkResult of the matching response model, instead of returning it.
 */
package com.talsalio.storiesedit.network.repository.stickers

import com.talsalio.storiesedit.model.CategoryStickerCollectionResponse
import com.talsalio.storiesedit.model.CollectionStickerCollectionResponse
import com.talsalio.storiesedit.model.SingleStickerResponse
import com.talsalio.storiesedit.model.StickerCategoryCollectionResponse
import com.talsalio.storiesedit.model.StickerCollectionResponse
import com.talsalio.storiesedit.model.StickerCollectionsCollectionResponse
import com.talsalio.storiesedit.network.NetworkResult

public interface StickersNetworkRepository {
    fun loadSticker(
        stickerId: String,
        cb: (NetworkResult<SingleStickerResponse>) -> Unit
    )

    /**
     * In these sticker methods next is non-nullable, unlike the nullable next in
     * TemplateRepository, so callers must always pass a string.
     */
    fun loadStickerCategories(
        next: String,
        cb: (NetworkResult<StickerCategoryCollectionResponse>) -> Unit
    )

    fun loadStickerCategoryById(
        categoryId: String,
        next: String,
        cb: (NetworkResult<CategoryStickerCollectionResponse>) -> Unit
    )

    fun loadStickerCollections(
        next: String,
        cb: (NetworkResult<StickerCollectionsCollectionResponse>) -> Unit
    )


    /**
     * Unlike loadStickerCategoryById, this method takes no next value. Only the collection id is
     * passed.
     */
    fun loadStickerCollectionById(
        collectionId: String,
        cb: (NetworkResult<CollectionStickerCollectionResponse>) -> Unit
    )

    fun loadStickers(
        next: String,
        cb: (NetworkResult<StickerCollectionResponse>) -> Unit
    )
}
