/*
 * Events sent to the view model: Load when the tab starts, CollectionSelected on a tap.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.collections

import com.talsalio.storiesedit.architecture.ViewStateEvent

sealed class StickerCollectionsViewEvent : ViewStateEvent() {
  object Load : StickerCollectionsViewEvent()
  data class CollectionSelected(val collectionId: String?) : StickerCollectionsViewEvent()
}
