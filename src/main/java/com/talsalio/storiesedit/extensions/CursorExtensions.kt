/*
 * Content resolver shortcuts for running a query and reading one string from it.
 */
package com.talsalio.storiesedit.extensions

import android.content.Context
import android.database.Cursor
import android.net.Uri

fun Context.query(uri: String, columns: Array<String>? = null, selection: String? = null, selectionArgs: Array<String>? = null, sortOrder: String? = null): Cursor? {
    return contentResolver.query(Uri.parse(uri), columns, selection, selectionArgs, sortOrder)
}

fun Cursor?.getStringAt(column: Int = 0): String? {
    // The first row is always read, whatever the cursor's position; the cursor stays open for the
    // caller to close.
    this?.moveToFirst()
    // A null cursor and an SQL NULL value both come back as null.
    return if (this != null && !isNull(column)) getString(column) else null
}
