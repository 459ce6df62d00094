package com.talsalio.storiesedit.model

/**
 * Server result for a single [StickerCategory] fetch
 */
data class StickerCategoryResult(
        /**
         * The single [StickerCategory] fetched
         */
        val stickerCategory: StickerCategory
)
