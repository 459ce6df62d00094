/*
 * Wraps one Sticker, which is the data shape SingleStickerResponse reads from.
 */
package com.talsalio.storiesedit.model

data class SingleSticker(
    val sticker: Sticker
)
