/*
 * Converts between JSON and draft lists with the shared Gson instance, and gives the drafts folder
 * inside the app's files directory.
 */
@file:JvmName("DraftKt")

package com.talsalio.storiesedit.drafts

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.talsalio.storiesedit.utils.GsonUtils
import java.io.File

internal fun String?.toDrafts(): List<Draft> {

    val drafts = this
        ?.let {
            GsonUtils.gson.fromJson<List<Draft>>(
                it,
                object : TypeToken<List<Draft>>() {}.type
            )
        }

    // A null string or a null parse result gives an empty list.
    return drafts ?: listOf()
}

internal fun List<Draft>.toJson(): String = GsonUtils.gson.toJson(this,
    object : TypeToken<List<Draft>>() {}.type)

internal fun getDraftsRoot(context: Context) = File("${context.filesDir.absolutePath}/drafts")
