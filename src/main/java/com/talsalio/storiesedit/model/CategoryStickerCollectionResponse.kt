/*
 * Exposes a category's sticker list; data counts as present once stickerCategory is non-null.
 */
package com.talsalio.storiesedit.model

class CategoryStickerCollectionResponse: GraphResult<StickerCategoryResult, StickerList>() {
  override fun hasData(): Boolean {
    return this.data?.stickerCategory != null
  }

  override fun result(): StickerList? {
    return this.data?.stickerCategory?.stickers
  }
}
