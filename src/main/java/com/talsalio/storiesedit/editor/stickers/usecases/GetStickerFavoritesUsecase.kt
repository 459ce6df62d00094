/*
 * Loads all sticker favorites through the repository's selectAll, which reports a LoadResult to
 * the caller's callback.
 */
package com.talsalio.storiesedit.editor.stickers.usecases

import com.talsalio.storiesedit.architecture.LoadResult
import com.talsalio.storiesedit.architecture.UsecaseWithCallback
import com.talsalio.storiesedit.editor.stickers.repository.StickerFavoritesRepository

class GetStickerFavoritesUsecase(private val repository: StickerFavoritesRepository?) :
    UsecaseWithCallback<LoadResult>() {

    override fun execute(cb: (LoadResult) -> Unit) {
        // With a null repository, cb is never invoked.
        repository?.selectAll(cb)
    }
}
