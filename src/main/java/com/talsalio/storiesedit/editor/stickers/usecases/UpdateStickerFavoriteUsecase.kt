/*
 * Updates one stored sticker favorite through the repository without a callback, so callers get no
 * result back.
 */
package com.talsalio.storiesedit.editor.stickers.usecases

import com.talsalio.storiesedit.architecture.SetUsecase
import com.talsalio.storiesedit.editor.db.models.StickerFavorite
import com.talsalio.storiesedit.editor.stickers.repository.StickerFavoritesRepository

class UpdateStickerFavoriteUsecase(private val repository: StickerFavoritesRepository?) :
    SetUsecase<StickerFavorite>() {

    override fun execute(arg: StickerFavorite) {
        // Skipped entirely when repository is null.
        repository?.update(arg)
    }
}
