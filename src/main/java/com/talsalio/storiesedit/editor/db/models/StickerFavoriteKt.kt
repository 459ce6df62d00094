/*
 * Extensions that convert between a JSON string and a list of StickerFavorite through the app's
 * shared Gson instance, using a TypeToken so the generic list type is kept.
 */
@file:JvmName("StickerFavoriteKt")

package com.talsalio.storiesedit.editor.db.models

import com.google.gson.reflect.TypeToken
import com.talsalio.storiesedit.utils.GsonUtils

fun String?.toFavorites(): List<StickerFavorite> {
    this?.let {
        val type = object : TypeToken<List<StickerFavorite>>() {}.type
        val favorites: List<StickerFavorite>? =
            GsonUtils.getGson().fromJson(it, type)
        // A null receiver or a null parse result both give an empty list, never null.
        return favorites ?: emptyList()
    }
    return emptyList()
}

fun List<StickerFavorite>.toJson(): String {
    val type = object : TypeToken<List<StickerFavorite>>() {}.type
    return GsonUtils.getGson().toJson(this, type)
}
