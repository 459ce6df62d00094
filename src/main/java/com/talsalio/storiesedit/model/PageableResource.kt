/*
 * Wraps one page of items together with a cursor string that points to the next page. Emptiness is
 * reported through the NetworkResource isEmpty property. hasNext tells whether a non-empty next
 * cursor is present.
 */
package com.talsalio.storiesedit.model

abstract class PageableResource<T>(
    val data: List<T>?,
    val next: String?
) : NetworkResource {

    /**
     * A null list and an empty list both count as empty.
     */
    override val isEmpty: Boolean
        get() = data == null || data.isEmpty()

    /**
     * Returns false for both null and "". For example, next = "" gives false and next = "abc"
     * gives true.
     */
    fun hasNext(): Boolean = !(next == null || next.isEmpty())

}
