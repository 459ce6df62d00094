/*
 * Declares the Room queries on the favorites table: insert-or-replace, delete, a one-shot or
 * observable read of all rows, lookup by id, and clearing the table. The non-stream methods run
 * synchronously on the calling thread.
 */
package com.talsalio.storiesedit.editor.stickers.persistence.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.talsalio.storiesedit.editor.db.models.StickerFavorite

/**
 * Room access to the stickers stored as favorites.
 */
@Dao
interface RoomItemInStickerFavoritesDao {

    /**
     * StickerFavorite values are mapped onto RoomStickerFavoriteEntity columns, and a row whose
     * primary key already exists is overwritten.
     */
    @Insert(entity = RoomStickerFavoriteEntity::class, onConflict = OnConflictStrategy.REPLACE)
    fun upsert(vararg favorite: StickerFavorite)

    /**
     * Room matches the rows to delete by the entities' primary keys.
     */
    @Delete
    fun delete(vararg favorite: RoomStickerFavoriteEntity)

    /**
     * The LiveData emits again each time the favorites table changes.
     */
    @Query("SELECT * FROM favorites")
    fun selectAllStream(): LiveData<List<StickerFavorite>>

    @Query("SELECT * FROM favorites")
    fun selectAll(): List<StickerFavorite>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM favorites where id = :id")
    fun selectById(id: String): StickerFavorite?

    @Query("DELETE FROM favorites")
    fun empty()
}
