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
        private set
    @SerializedName("charSpacing")
    var charSpacing = 0f
    @SerializedName("color")
    var color: String? = null
        get() = if (ColorUtils.isValidColor(field)) field!! else "#000000"
        set(value) {
            // Null or empty assignments are ignored and the previous value is kept. The getter
            // falls back to "#000000" when no valid colour is stored.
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

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<Text?> {
        override fun createFromParcel(parcel: Parcel): Text? {
            // A zero marker yields null. Any other value yields a new Text with default fields.
            return if (parcel.readInt() != 0) Text() else null
        }

        override fun newArray(size: Int): Array<Text?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Text?> = Creator()
    }
}
