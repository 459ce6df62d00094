/*
 * Defines the actions the view sends to its view model: load a collection, click a website or
 * profile, or select a sticker.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.details

import com.talsalio.storiesedit.architecture.ViewStateEvent

sealed class StickerCollectionDetailsViewEvent : ViewStateEvent() {
    data class Load(val collectionId: String?) : StickerCollectionDetailsViewEvent()
    data class WebsiteClicked(val website: String?) : StickerCollectionDetailsViewEvent()
    data class ProfileClicked(val username: String?) : StickerCollectionDetailsViewEvent()
    object StickerSelected: StickerCollectionDetailsViewEvent()
}
