/*
 * Room converters that store a Date as its epoch milliseconds and turn it back, keeping null as
 * null.
 */
package com.talsalio.storiesedit.drafts.db

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {
    @TypeConverter
    fun fromDate(date: Date?): Long? = date?.time

    @TypeConverter
    fun toDate(epoch: Long?): Date? = epoch?.let { Date(it) }
}
