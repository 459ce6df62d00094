/*
 * Replaces matching elements and filters one list against another using a predicate that compares
 * two element types.
 */
package com.talsalio.storiesedit.extensions

inline fun <E> Iterable<E>.replace(predicate: (E) -> Boolean, replacement: E, addIfMissing: Boolean = false): Iterable<E> {
   val list = toMutableList()
   var replaced = false

   val result = list.map { item ->
       if (predicate(item)) {
           replaced = true
           replacement
       } else {
           item
       }
   }

   // The replacement is appended at the end only when no element matched.
   if (!replaced && addIfMissing) return result + replacement

   return result
}

fun <E> Iterable<E>.replace(old: E, replacement: E): List<E> {
    return map { e -> if (e == old) replacement else e }
}

/**
 * Keeps each element that matches at least one entry of other, preserving order and duplicates; an
 * empty other gives an empty list.
 */
fun <E, U> Iterable<E>.intersect(other: List<U>, filterPredicate: (E, U) -> Boolean): List<E> {
    return filter { e ->
        other.any { o -> filterPredicate(e, o) }
    }
}

/**
 * The opposite of intersect: an empty other keeps every element.
 */
fun <E, U> Iterable<E>.differences(other: List<U>, filterPredicate: (E, U) -> Boolean): List<E> {
    return filter { e ->
        !other.any { o -> filterPredicate(e, o) }
    }
}
