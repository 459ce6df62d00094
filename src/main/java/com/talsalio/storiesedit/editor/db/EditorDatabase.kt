/*
 * Defines the Room database holding sticker favourite rows, version 1, with no exported schema.
 * Sticker columns go through StickerConverter and dates through DateConverter. Callers reach the
 * rows only through the DAO returned by itemsInStickerFavoritesDao, after getting the database
 * from create.
 */
package com.talsalio.storiesedit.editor.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.talsalio.storiesedit.editor.stickers.persistence.room.RoomItemInStickerFavoritesDao
import com.talsalio.storiesedit.editor.stickers.persistence.room.RoomStickerFavoriteEntity

@Database(
    entities = [
        RoomStickerFavoriteEntity::class
    ],
    version = 1,
    exportSchema = false,
)
@TypeConverters(
    StickerConverter::class,
    DateConverter::class,
)
abstract class EditorDatabase : RoomDatabase() {

    abstract fun itemsInStickerFavoritesDao(): RoomItemInStickerFavoritesDao

    companion object {
        fun create(context: Context): EditorDatabase {
            // The lock only serializes building. Nothing is cached, so each call opens a new
            // database object on the same file, built from the application context rather than the
            // caller's.
            synchronized(EditorDatabase::class) {
                return Room.databaseBuilder(
                    context.applicationContext,
                    EditorDatabase::class.java,
                    "talsalio__editor_database"
                )
                .build()
            }
        }
    }
}
