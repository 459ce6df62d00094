/*
 * Unwraps the sticker from SingleSticker data. hasData is true exactly when result() returns
 * non-null.
 */
package com.talsalio.storiesedit.model

class SingleStickerResponse : GraphResult<SingleSticker, Sticker>() {
    override fun hasData() = data?.sticker != null

    override fun result() = data?.sticker
}
