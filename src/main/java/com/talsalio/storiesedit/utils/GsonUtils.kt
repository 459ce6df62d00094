package com.talsalio.storiesedit.utils

import com.google.gson.Gson

/**
 * The one Gson instance the app writes and reads its stored JSON with. Callers reach it as
 * GsonUtils.gson or GsonUtils.getGson().
 */
object GsonUtils {

    @JvmField
    val gson: Gson = Gson()

    @JvmStatic
    fun getGson(): Gson = gson
}
