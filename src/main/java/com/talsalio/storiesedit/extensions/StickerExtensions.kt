/*
 * Serialises stickers to JSON and back through the shared Gson instance.
 */
package com.talsalio.storiesedit.extensions

import com.google.gson.reflect.TypeToken
import com.talsalio.storiesedit.model.Sticker
import com.talsalio.storiesedit.utils.GsonUtils

fun Sticker.toJson(): String {
    val type = object : TypeToken<Sticker>() {}.type
    return GsonUtils.getGson().toJson(this, type)
}

fun String.toSticker(): Sticker {
    val type = object : TypeToken<Sticker>() {}.type
    // Malformed JSON makes Gson throw rather than return a sticker.
    return GsonUtils.getGson().fromJson(this, type)
}
