package com.talsalio.storiesedit.editor.stickers.persistence.room

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.talsalio.storiesedit.editor.db.models.StickerFavorite
import com.talsalio.storiesedit.model.Sticker
import java.util.Date

/**
 * The row of table favorites. RoomItemInStickerFavoritesDao reads and writes StickerFavorite
 * through it; the sticker column holds JSON (StickerConverter) and createdAt epoch milliseconds.
 */
@Entity(tableName = "favorites")
data class RoomStickerFavoriteEntity(
    @PrimaryKey
    val id: String,
    val name: String,
    val sticker: Sticker,
    val createdAt: Date,
    val thumb: String
)

/**
 * The row of this favorite; Room deletes entity rows by primary key.
 */
internal fun StickerFavorite.toEntity() = RoomStickerFavoriteEntity(id, name, sticker, createdAt, thumb)
