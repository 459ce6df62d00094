/*
 * One-off effects for the collections tab; Navigate carries a possibly null collection id to open.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.collections

import com.talsalio.storiesedit.architecture.ViewStateEffect

sealed class StickerCollectionsViewEffect : ViewStateEffect(){
  data class Navigate(val collectionId: String?) : StickerCollectionsViewEffect()
}
