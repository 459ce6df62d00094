/*
 * Holds one nullable sticker collection as a result payload.
 */
package com.talsalio.storiesedit.model

import androidx.annotation.Keep

@Keep
data class StickerCollectionResult(
    val stickerCollection: StickerCollection?
)
