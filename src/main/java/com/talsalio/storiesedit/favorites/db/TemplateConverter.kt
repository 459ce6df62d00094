/*
 * Room converters that store a TemplateListResponse.Data as a JSON string column and parse it back
 * with the toJson and toTemplateData extensions.
 */
package com.talsalio.storiesedit.favorites.db

import androidx.room.TypeConverter

import com.talsalio.storiesedit.extensions.toJson
import com.talsalio.storiesedit.extensions.toTemplateData
import com.talsalio.storiesedit.model.TemplateListResponse

import java.io.Serializable

class TemplateConverter : Serializable {

    @TypeConverter
    fun fromTemplate(template: TemplateListResponse.Data): String {
        return template.toJson()
    }

    @TypeConverter
    fun toTemplates(string: String): TemplateListResponse.Data {
        return string.toTemplateData()
    }
}
