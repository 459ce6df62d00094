/*
 * Saves one sticker favorite through the repository's upsert, wrapped as a one-element array; the
 * caller's callback receives the SaveResult.
 */
package com.talsalio.storiesedit.editor.stickers.usecases

import com.talsalio.storiesedit.architecture.ParameterUsecaseWithCallback
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.editor.db.models.StickerFavorite
import com.talsalio.storiesedit.editor.stickers.repository.StickerFavoritesRepository

class AddStickerFavoriteUsecase(private val repository: StickerFavoritesRepository?) :
    ParameterUsecaseWithCallback<StickerFavorite, SaveResult>() {

    override fun execute(p0: StickerFavorite, cb: (SaveResult) -> Unit) {
        // If repository is null, nothing runs and cb is never called.
        repository?.upsert(arrayOf(p0), cb)
    }
}
