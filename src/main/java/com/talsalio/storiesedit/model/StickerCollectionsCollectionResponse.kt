/*
 * Treats any non-null collection list as data, even an empty one, and returns that list.
 */
package com.talsalio.storiesedit.model

import androidx.annotation.Keep

@Keep
class StickerCollectionsCollectionResponse: GraphResult<StickerCollectionsResult, StickerCollectionList>() {
    override fun hasData(): Boolean = this.data?.stickerCollections != null

    override fun result(): StickerCollectionList? {
        return this.data?.stickerCollections
    }

}
