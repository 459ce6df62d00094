/*
 * Gson-mapped image item that extends the shared template data with angle, encoded data and source
 * fields. It is also Parcelable, but a parcel carries only a marker int, so unparcelling yields a
 * fresh Image with default values.
 */
package com.talsalio.storiesedit.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Class representing an image data.
 */
class Image : TemplateItemCommonData(), Serializable, Parcelable {

    @SerializedName("angle")
    var angle: Float = 0f

    @SerializedName("imageData")
    var imageData: String? = null

    @SerializedName("src")
    var src: String? = null

    var isFromTemplate = true

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only the marker 1; no field of this object goes into the parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<Image> {
        /**
         * A marker of 0 yields null; any other value, such as the 1 written above, yields a new
         * default Image.
         */
        override fun createFromParcel(parcel: Parcel): Image? {
            return if (parcel.readInt() == 0) {
                null
            } else Image()
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }
}
