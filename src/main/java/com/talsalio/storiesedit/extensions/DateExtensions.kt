/*
 * Converts between Date and LocalDate using the device's default time zone.
 */
package com.talsalio.storiesedit.extensions

import java.util.Date
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

/**
 * The Date marks local midnight, so the time of day is lost.
 */
fun LocalDate.toDate(): Date = Date(atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli())

fun Date.toLocalDate(): LocalDate = Instant.ofEpochMilli(this.time).atZone(ZoneId.systemDefault()).toLocalDate()

/**
 * Month arithmetic clamps to the month's last day, so January 31 plus one month lands at the end
 * of February.
 */
fun Date.plusMonths(count: Int) = toLocalDate().plusMonths(count.toLong()).toDate()
