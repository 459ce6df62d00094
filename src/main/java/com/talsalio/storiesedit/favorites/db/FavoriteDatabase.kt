/*
 * Room database for the Favorite table, using the template and date converters and exposing one
 * DAO. create opens a database named talsalio__favorites_database from the application context. It
 * applies MIGRATION_1_2 so that version 1 installs gain the name column.
 */
package com.talsalio.storiesedit.favorites.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.talsalio.storiesedit.favorites.Favorite
import com.talsalio.storiesedit.favorites.persistence.room.RoomItemInFavoritesDao

@Database(
    entities = [Favorite::class],
    version = 2
)
@TypeConverters(
    value = [
        TemplateConverter::class,
        DateConverter::class
    ]
)
abstract class FavoriteDatabase : RoomDatabase() {

    abstract fun itemsInFavoritesDao(): RoomItemInFavoritesDao

    companion object {

        fun create(context: Context): FavoriteDatabase {
            // Each call builds and returns a new instance; the lock only serialises concurrent
            // builds.
            synchronized(FavoriteDatabase::class) {
                val builder = Room.databaseBuilder(
                    context.applicationContext,
                    FavoriteDatabase::class.java,
                    "talsalio__favorites_database"
                )
                    .addMigrations(MIGRATION_1_2)

                return builder.build()
            }
        }
    }
}
