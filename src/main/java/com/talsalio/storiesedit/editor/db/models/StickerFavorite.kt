/*
 * Parcelable model of a favourite sticker whose id, name and thumb default from the wrapped
 * Sticker, with createdAt set at construction. Equality and hashing depend only on the sticker's
 * lowercased JSON. The shared DiffUtil callback lets list adapters match rows by id and premium
 * flag.
 */
package com.talsalio.storiesedit.editor.db.models

import android.os.Parcelable

import androidx.recyclerview.widget.DiffUtil

import com.talsalio.storiesedit.extensions.toJson
import com.talsalio.storiesedit.model.Sticker

import kotlinx.android.parcel.Parcelize

import java.util.Date

@Parcelize
data class StickerFavorite(
    val sticker: Sticker,
    val id: String = sticker.id,
    val name: String = sticker.name,
    val createdAt: Date = Date(System.currentTimeMillis()),
) : Parcelable {
    /**
     * Declared in the class body, so it is outside the Parcelize constructor data and is set again
     * from the sticker whenever an instance is constructed.
     */
    var thumb: String = sticker.thumbnail.url

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<StickerFavorite>() {

            // A sticker whose premium flag changes counts as a different item, so the list treats
            // it as a remove plus an insert rather than an update.
            override fun areItemsTheSame(oldItem: StickerFavorite, newItem: StickerFavorite) =
                oldItem.id == newItem.id && oldItem.sticker.premium == newItem.sticker.premium

            override fun areContentsTheSame(oldItem: StickerFavorite, newItem: StickerFavorite) =
                oldItem == newItem
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other != null && other is StickerFavorite) {
            // id, name and createdAt are ignored, and JSON that differs only in letter case still
            // counts as equal.
            this.sticker.toJson().toLowerCase() == other.sticker.toJson().toLowerCase()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        var result = sticker.toJson().toLowerCase().hashCode()
        return result
    }
}
