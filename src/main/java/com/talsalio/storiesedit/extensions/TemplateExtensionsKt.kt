/*
 * Converts templates and template list data to and from JSON with the shared Gson instance.
 * duplicate builds on that round trip, and the thumbnail helpers pick an image URL.
 */
package com.talsalio.storiesedit.extensions

import com.google.gson.reflect.TypeToken
import com.talsalio.storiesedit.model.Template
import com.talsalio.storiesedit.model.TemplateListResponse
import com.talsalio.storiesedit.utils.GsonUtils
import java.lang.reflect.Type

fun Template?.duplicate(): Template? {
    // Serialising and parsing back yields new objects, so the copy shares none of them with the
    // source. Null input gives null.
    val displayString = this?.toJson() ?: return null
    val temp = displayString.toTemplate()
    temp.resetUniqueId()
    temp.uniqueId
    return temp
}

fun Template.getThumb(): String? {
    // A non-null coverImage wins even when its url is null, and then templateThumb is not tried.
    return when {
        coverImage != null -> coverImage?.url
        templateThumb != null -> templateThumb
        else -> null
    }
}

fun String.toTemplateData(): TemplateListResponse.Data {
    val type: Type = object : TypeToken<TemplateListResponse.Data?>() {}.type
    return GsonUtils.gson.fromJson(this, type)
}

fun TemplateListResponse.Data.toJson(): String {
    val type: Type = object : TypeToken<TemplateListResponse.Data?>() {}.type
    return GsonUtils.gson.toJson(this, type)
}

fun Template.toJson(): String {
    val type: Type = object : TypeToken<Template?>() {}.type
    return GsonUtils.gson.toJson(this, type)
}

fun String.toTemplate(): Template {
    val type: Type = object : TypeToken<Template?>() {}.type
    return GsonUtils.gson.fromJson(this, type)
}

/**
 * Looks only at the first entry. An empty list or a null first entry gives null.
 */
fun List<Template?>.getThumb(): String?  {
    return this.firstOrNull()?.getThumb()
}
