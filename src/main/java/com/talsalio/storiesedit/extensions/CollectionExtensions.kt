/*
 * In-place rewrites of a mutable list that keep its size and order.
 */
package com.talsalio.storiesedit.extensions

inline fun <T> MutableList<T>.mutate(transform: (T) -> T): MutableList<T> {
    return this.apply {
        val iterator = listIterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // Setting through the list iterator changes each slot in place and returns the same
            // list, so no copy is made.
            iterator.set(transform(item))
        }
    }
}


inline fun <T> MutableList<T>.mutateIndexed(transform: (index: Int, T) -> T): MutableList<T> {
    return this.apply {
        val iterator = listIterator()
        var index = 0
        while (iterator.hasNext()) {
            val item = iterator.next()
            // The index starts at zero and rises once per element, matching each item's list
            // position.
            iterator.set(transform(index++, item))
        }
    }
}
