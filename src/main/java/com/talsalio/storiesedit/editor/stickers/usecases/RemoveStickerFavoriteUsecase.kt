/*
 * Deletes one sticker favorite through the repository's remove, wrapped as a one-element array;
 * the callback receives the DeleteResult.
 */
package com.talsalio.storiesedit.editor.stickers.usecases

import com.talsalio.storiesedit.architecture.DeleteResult
import com.talsalio.storiesedit.architecture.ParameterUsecaseWithCallback
import com.talsalio.storiesedit.editor.db.models.StickerFavorite
import com.talsalio.storiesedit.editor.stickers.repository.StickerFavoritesRepository

class RemoveStickerFavoriteUsecase(private val repository: StickerFavoritesRepository?) :
    ParameterUsecaseWithCallback<StickerFavorite, DeleteResult>() {

    override fun execute(p0: StickerFavorite, cb: (DeleteResult) -> Unit) {
        // With a null repository, nothing is removed and cb is never called.
        repository?.remove(arrayOf(p0), cb)
    }
}
