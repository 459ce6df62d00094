/*
 * Gson helpers that turn template lists into JSON and back.
 */
package com.talsalio.storiesedit.drafts.db

import com.google.gson.reflect.TypeToken
import com.talsalio.storiesedit.model.Template
import com.talsalio.storiesedit.utils.GsonUtils

/**
 * The anonymous TypeToken keeps the List<Template> element type, which erasure would otherwise
 * hide from Gson.
 */
fun List<Template>.toJson(): String = GsonUtils.gson.toJson(this, object : TypeToken<List<Template>>() {}.type)

fun String.toTemplateList(): List<Template> = GsonUtils.gson.fromJson(this, object : TypeToken<List<Template>>() {}.type)
