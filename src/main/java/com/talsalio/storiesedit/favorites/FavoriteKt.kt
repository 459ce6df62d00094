/*
 * Converts between a JSON string and a list of Favorite with the shared Gson instance; a null
 * string gives an empty list.
 */
package com.talsalio.storiesedit.favorites

import com.google.gson.reflect.TypeToken
import com.talsalio.storiesedit.utils.GsonUtils

fun String?.toFavorites(): List<Favorite> {
    return this?.let {
        // The anonymous TypeToken keeps the generic List<Favorite> type, which erasure would
        // otherwise drop.
        val type = object : TypeToken<List<Favorite>>() {}.type
        GsonUtils.gson.fromJson<List<Favorite>>(this, type)
    } ?: emptyList()
}

fun List<Favorite>.toJson(): String {
    val type = object : TypeToken<List<Favorite>>() {}.type
    return GsonUtils.gson.toJson(this, type)
}
