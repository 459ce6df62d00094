package com.talsalio.storiesedit.model

/**
 * Server result for a multiple [StickerCategory] fetch
 */
data class StickerCategoriesResult(
        /**
         * Multiple [StickerCategory]s
         */
        val stickerCategories: StickerCategoriesList
)
