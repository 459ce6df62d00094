/*
 * Room converters that store a Date as its epoch milliseconds and read it back, mapping null to
 * null.
 */
package com.talsalio.storiesedit.favorites.db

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
