/*
 * Room converter pair that stores a List<Template> column as one JSON string and rebuilds the list
 * on read, delegating to the Gson extensions.
 */
package com.talsalio.storiesedit.drafts.db

import androidx.room.TypeConverter
import com.talsalio.storiesedit.model.Template
import java.io.Serializable

class TemplateConverter : Serializable {

    @TypeConverter
    fun fromTemplates(list: List<Template>): String {
        return list.toJson()
    }

    @TypeConverter
    fun toTemplates(string: String): List<Template> {
        return string.toTemplateList()
    }

}
