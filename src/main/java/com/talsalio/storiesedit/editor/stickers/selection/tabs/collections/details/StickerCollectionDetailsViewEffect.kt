/*
 * Defines the one-shot effects the view receives; the only one opens a web address.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.details

import com.talsalio.storiesedit.architecture.ViewStateEffect

sealed class StickerCollectionDetailsViewEffect : ViewStateEffect() {
    data class VisitUrl(val website: String) : StickerCollectionDetailsViewEffect()
}
