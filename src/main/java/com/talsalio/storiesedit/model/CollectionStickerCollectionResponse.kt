/*
 * Returns the sticker list of a StickerCollectionResult's stickerCollection; hasData checks only
 * that stickerCollection exists, not its stickers.
 */
package com.talsalio.storiesedit.model

class CollectionStickerCollectionResponse: GraphResult<StickerCollectionResult, StickerList>() {
  override fun hasData(): Boolean {
    return this.data?.stickerCollection != null
  }

  override fun result(): StickerList? {
    return this.data?.stickerCollection?.stickers
  }
}
