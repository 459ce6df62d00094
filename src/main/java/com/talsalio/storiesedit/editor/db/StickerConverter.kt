/*
 * Room converter that stores a Sticker column as the JSON text from the toJson extension and
 * rebuilds it with the matching toSticker extension on read.
 */
package com.talsalio.storiesedit.editor.db

import androidx.room.TypeConverter

import com.talsalio.storiesedit.extensions.toJson
import com.talsalio.storiesedit.extensions.toSticker
import com.talsalio.storiesedit.model.Sticker

import java.io.Serializable

class StickerConverter : Serializable {
    @TypeConverter
    fun fromSticker(sticker: Sticker): String {
        return sticker.toJson()
    }

    @TypeConverter
    fun toSticker(string: String): Sticker {
        return string.toSticker()
    }
}
