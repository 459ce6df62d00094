/*
 * Room database for drafts, with RoomDraft as its only entity. TemplateConverter and DateConverter
 * let Room persist template lists and dates, and callers reach rows through itemsInDraftsDao after
 * create has built the database.
 */
package com.talsalio.storiesedit.drafts.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.talsalio.storiesedit.drafts.persistence.room.RoomDraft
import com.talsalio.storiesedit.drafts.persistence.room.RoomItemInDraftsDao

@Database(entities = [RoomDraft::class], version = 1)
@TypeConverters(TemplateConverter::class, DateConverter::class)
abstract class DraftDatabase : RoomDatabase() {

    abstract fun itemsInDraftsDao(): RoomItemInDraftsDao

    companion object {

        /**
         * Builds a new database object on every call; the class lock only serializes concurrent
         * builds and caches nothing. Passing the application context keeps the database from
         * holding an Activity.
         */
        fun create(context: Context): DraftDatabase {
            synchronized(DraftDatabase::class) {
                return Room
                        .databaseBuilder(
                                context.applicationContext,
                                DraftDatabase::class.java,
                                "talsalio__draft_database")
                        .addMigrations(MIGRATION_1_2)
                        .build()
            }
        }
    }
}
