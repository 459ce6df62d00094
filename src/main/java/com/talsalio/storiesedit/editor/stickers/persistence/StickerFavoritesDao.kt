/*
 * Declares the storage contract for sticker favorites. Writes, deletes and lookups report through
 * SaveResult, DeleteResult or LoadResult callbacks, while selectAllStream hands back an observable
 * list.
 */
package com.talsalio.storiesedit.editor.stickers.persistence

import androidx.lifecycle.LiveData

import com.talsalio.storiesedit.architecture.DeleteResult
import com.talsalio.storiesedit.architecture.LoadResult
import com.talsalio.storiesedit.architecture.SaveResult
import com.talsalio.storiesedit.editor.db.models.StickerFavorite

interface StickerFavoritesDao{
    fun upsert(favorite: Array<StickerFavorite>, cb:(SaveResult) -> Unit)
    fun remove(favorite: Array<StickerFavorite>, cb:(DeleteResult) -> Unit)
    fun selectAll(cb: (LoadResult) -> Unit)
    fun getFavoriteById(id: String, cb: (LoadResult) -> Unit)
    fun empty(cb: (DeleteResult) -> Unit)
    /**
     * The return type is nullable, so callers must handle an implementation that offers no stream.
     */
    suspend fun selectAllStream(): LiveData<List<StickerFavorite>>?
}
