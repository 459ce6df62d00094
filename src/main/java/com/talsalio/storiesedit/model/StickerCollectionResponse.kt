/*
 * Reports data only when the collection's sticker list holds at least one item, and returns that
 * list.
 */
package com.talsalio.storiesedit.model

import androidx.annotation.Keep

@Keep
class StickerCollectionResponse : GraphResult<StickerCollection, StickerList>() {
    override fun hasData(): Boolean {
        return this.data?.stickers?.data?.isEmpty()?.not() ?: false
    }

    override fun result(): StickerList? {
        return this.data?.stickers
    }
}
