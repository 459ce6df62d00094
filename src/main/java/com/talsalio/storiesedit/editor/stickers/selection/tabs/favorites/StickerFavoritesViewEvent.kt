/*
 * Requests the favorites view model accepts. Use and Remove carry a stored favorite from the
 * adapter, while Create takes a plain sticker. Load is sent by the fragment once its list is set
 * up.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.favorites

import com.talsalio.storiesedit.architecture.ViewStateEvent
import com.talsalio.storiesedit.editor.db.models.StickerFavorite
import com.talsalio.storiesedit.model.Sticker

sealed class StickerFavoritesViewEvent : ViewStateEvent() {

    object Load : StickerFavoritesViewEvent()

    data class Create(val sticker: Sticker) : StickerFavoritesViewEvent()

    data class Use(val favorite: StickerFavorite) : StickerFavoritesViewEvent()

    data class Remove(val favorite: StickerFavorite) : StickerFavoritesViewEvent()
}
