/*
 * Room entity and Parcelable for a saved template. The id defaults to the template's uuid and
 * createdAt to the construction time. Equality and hashing use only the template's lowercased
 * JSON, so two favorites of the same template are equal even with different names or dates.
 */
package com.talsalio.storiesedit.favorites

import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.talsalio.storiesedit.extensions.toJson
import com.talsalio.storiesedit.model.TemplateListResponse

import kotlinx.android.parcel.Parcelize

import java.util.Date

@Entity(tableName = "favorites_table")
@Parcelize
data class Favorite(
    @ColumnInfo(name = "template")
    val template: TemplateListResponse.Data,

    @PrimaryKey
    val id: String = template.uuid,
    val name: String?,
    val createdAt: Date = Date(System.currentTimeMillis())
) : Parcelable {

    /**
     * Ignored by Room and left out of the parcel, so it is recomputed from the template on every
     * construction.
     */
    @Ignore val thumb = template.getImageUrl()

    override fun equals(other: Any?): Boolean {
        return other != null
                && other is Favorite
                && other.template.toJson().toLowerCase() == template.toJson().toLowerCase()
    }

    override fun hashCode(): Int {
        var result = template.toJson().toLowerCase().hashCode()
        return result
    }
}
