/*
 * Migration from schema version 1 to 2 that adds a nullable text name column to favorites_table.
 */
package com.talsalio.storiesedit.favorites.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Existing rows get a null name, matching Favorite's nullable name.
        database.execSQL("ALTER TABLE favorites_table ADD COLUMN 'name' TEXT")
    }
}
