/*
 * Room converters that store a Date as its epoch-millisecond Long and back, passing null through
 * in both directions.
 */
package com.talsalio.storiesedit.editor.db

import androidx.room.TypeConverter

import java.util.Date

class DateConverter {

    @TypeConverter
    fun fromDate(date: Date?): Long? {
        return date?.time
    }

    @TypeConverter
    fun toDate(epoch: Long?): Date? {
        return epoch?.let { Date(it) }
    }
}
