/*
 * Payload holding a non-null paged list of sticker collections.
 */
package com.talsalio.storiesedit.model

import androidx.annotation.Keep

@Keep
data class StickerCollectionsResult(
    val stickerCollections: StickerCollectionList
)
