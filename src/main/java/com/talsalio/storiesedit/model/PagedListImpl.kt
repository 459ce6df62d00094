/*
 * Holds an optional item list and an optional next string, both null by default, for subclasses to
 * fill.
 */
package com.talsalio.storiesedit.model

abstract class PagedListImpl<T>(
    val data: List<T>? = null,
    val next: String? = null
)
