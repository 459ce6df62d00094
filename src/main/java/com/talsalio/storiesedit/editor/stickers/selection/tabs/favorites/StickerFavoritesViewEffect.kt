/*
 * One-off outcomes the favorites view model sends to the fragment: use a sticker, show a message,
 * or open upgrade options.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.favorites

import com.talsalio.storiesedit.architecture.ViewStateEffect
import com.talsalio.storiesedit.model.Sticker

sealed class StickerFavoritesViewEffect : ViewStateEffect() {

    data class Use(
        val sticker: Sticker
    ) : StickerFavoritesViewEffect()

    data class Toast(
        val message: String
    ) : StickerFavoritesViewEffect()

    object Upsell : StickerFavoritesViewEffect()
}
