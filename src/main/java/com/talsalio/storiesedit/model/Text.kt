/*
 * Holds the content, style and transform of one text item, mapped to JSON keys by Gson's
 * SerializedName and passed between Android components as a Parcelable. writeToParcel and
 * Creator.createFromParcel must keep the same field order and types after the leading marker int,
 * because the parcel stores values without names.
 */
package com.talsalio.storiesedit.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.talsalio.storiesedit.widgets.utils.ColorUtils
import java.io.Serializable

class Text : TemplateItemCommonData(), Serializable, Parcelable {
    @SerializedName("align")
    var align: String? = null
    @SerializedName("angle")
    var angle = 0f
    @SerializedName("backgroundColor")
    var backgroundColor: String? = null
        get() = if (ColorUtils.isValidColor(field)) field!! else "#00000000"
        /**
         * Only code in this class, such as Creator, can assign it.
         */
        private set
    @SerializedName("charSpacing")
    var charSpacing = 0f
    @SerializedName("color")
    var color: String? = null
        get() = if (ColorUtils.isValidColor(field)) field!! else "#000000"
        set(value) {
            // Null or empty input is ignored, so setting "" after "#FF0000" leaves "#FF0000".
            if (!TextUtils.isEmpty(value)) {
                field = value
            }
        }
    @SerializedName("fontStyle")
    var fontStyle: String? = null
    @SerializedName("fontWeight")
    var fontWeight: String? = null
    var isAllCaps: Boolean = false
    @SerializedName("lineSpacing")
    var lineSpacing = 0f
    var pivotX = 0f
    var pivotY = 0f
    var rotation = 0f
    var scaleX = 0f
    var scaleY = 0f
    @SerializedName("text")
    var text: String? = null
    @SerializedName("textAlign")
    var textAlign: String? = null
    @SerializedName("textSize")
    var textSize: Long = 0
    var translateX = 0f
    var translateY = 0f
    @SerializedName("typeface")
    var typeface: String? = null
    var isDefaultUpdated: Boolean = false

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Non-zero marker that createFromParcel checks before reading any field.
        parcel.writeInt(1)
        parcel.writeString(align)
        parcel.writeFloat(angle)
        parcel.writeString(backgroundColor)
        parcel.writeFloat(charSpacing)
        parcel.writeString(color)
        parcel.writeString(fontStyle)
        parcel.writeString(fontWeight)
        // Booleans are written as 1 or 0, and the reader treats any non-zero value as true.
        parcel.writeInt(if (isAllCaps) 1 else 0)
        parcel.writeFloat(lineSpacing)
        parcel.writeFloat(pivotX)
        parcel.writeFloat(pivotY)
        parcel.writeFloat(rotation)
        parcel.writeFloat(scaleX)
        parcel.writeFloat(scaleY)
        parcel.writeString(text)
        parcel.writeString(textAlign)
        parcel.writeLong(textSize)
        parcel.writeFloat(translateX)
        parcel.writeFloat(translateY)
        parcel.writeString(typeface)
        parcel.writeInt(if (isDefaultUpdated) 1 else 0)
    }

    class Creator : Parcelable.Creator<Text?> {
        override fun createFromParcel(parcel: Parcel): Text? {
            // A zero marker yields null. Any other value yields a new Text with the written fields.
            if (parcel.readInt() == 0) return null
            val item = Text()
            item.align = parcel.readString()
            item.angle = parcel.readFloat()
            item.backgroundColor = parcel.readString()
            item.charSpacing = parcel.readFloat()
            // This goes through the color setter, so a null or empty string from the parcel leaves
            // color unset instead of overwriting it.
            item.color = parcel.readString()
            item.fontStyle = parcel.readString()
            item.fontWeight = parcel.readString()
            item.isAllCaps = parcel.readInt() != 0
            item.lineSpacing = parcel.readFloat()
            item.pivotX = parcel.readFloat()
            item.pivotY = parcel.readFloat()
            item.rotation = parcel.readFloat()
            item.scaleX = parcel.readFloat()
            item.scaleY = parcel.readFloat()
            item.text = parcel.readString()
            item.textAlign = parcel.readString()
            item.textSize = parcel.readLong()
            item.translateX = parcel.readFloat()
            item.translateY = parcel.readFloat()
            item.typeface = parcel.readString()
            item.isDefaultUpdated = parcel.readInt() != 0
            return item
        }

        /**
         * Android calls this for Text arrays, and it returns a sized array of nulls to fill.
         */
        override fun newArray(size: Int): Array<Text?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, the form Android looks up when
         * recreating the object from a parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Text?> = Creator()
    }
}
