/*
 * Parcelable record of a saved draft that Gson can serialise. It holds an id, an optional name, a
 * list of templates and timestamps. Its thumbnail is a PNG named after the id in the drafts
 * folder; thumb reads that file and destroy deletes it.
 */
package com.talsalio.storiesedit.drafts

import android.content.Context
import android.os.Parcelable
import androidx.core.net.toUri
import com.google.gson.annotations.SerializedName
import com.talsalio.storiesedit.extensions.getThumb
import com.talsalio.storiesedit.model.Template
import java.io.File
import java.util.Date
import java.util.UUID
import kotlinx.android.parcel.Parcelize
import okhttp3.internal.immutableListOf

@Parcelize
data class Draft(
    val id: String = UUID.randomUUID().toString(),
    @SerializedName(
        "name",
        alternate = ["title"]
    )
    val name: String?,
    val templates: List<Template> = immutableListOf<Template>(),
    val createdAt: Date = Date(System.currentTimeMillis()),
    val updatedAt: Date? = Date(System.currentTimeMillis())
) : Parcelable {

    fun destroy(context: Context?) {

        // Builds the same path as thumb: the drafts folder, then the id plus .png.
        val file = File("${context?.let { getDraftsRoot(it) }}/${id}.png")

        if (file.exists())
            file.delete()
    }

    fun thumb(context: Context): String? {

        // Creates only the drafts folder itself, not its parent folders.
        if (!getDraftsRoot(context).exists())
            getDraftsRoot(context).mkdir()

        if (templates.isEmpty())
            return null

        val file = File(getDraftsRoot(context).toString() + "/${id}.png")

        // If no saved PNG exists, falls back to the thumbnail taken from the templates.
        return if (!file.exists())
            templates.getThumb()
        else
            file.toUri().toString()
    }

    // Equality ignores the timestamps
    override fun equals(other: Any?): Boolean {
        return other is Draft
                && id == other.id
                && name == other.name
                && templates == other.templates
    }

    override fun hashCode(): Int {
        // Hashes the same three fields that equals compares, so equal drafts get the same hash.
        var result = id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + templates.hashCode()
        return result
    }
}
