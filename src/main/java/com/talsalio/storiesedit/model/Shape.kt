/*
 * A template shape item. Gson fills the annotated fields from JSON, while scale, the translate,
 * pivot and rotation values, and the flags hold editor state with plain defaults. Shape is both
 * Serializable and Parcelable, but its parcel form holds only a marker int. A parcel round trip
 * therefore yields a freshly constructed Shape with every field at its default value.
 */
package com.talsalio.storiesedit.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Shape : TemplateItemCommonData(), Serializable, Parcelable {

    @SerializedName("mobType")
    var mobType: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("fill")
    var fill: String? = null

    @SerializedName("roundedCorner")
    var roundedCorner: Boolean? = false

    @SerializedName("stroke")
    var stroke: String? = null

    @SerializedName("angle")
    var angle: Float = 0.0f

    var scale: Float = 0.0f

    var isController: Boolean = false

    var isStrokeShape: Boolean = false

    var translateX: Float = 0f

    var translateY: Float = 0f

    var pivotX: Float = 0f

    var pivotY: Float = 0f

    var rotation: Float = 0f

    var isFromTemplate : Boolean = true

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes just the marker 1, and no fields go into the parcel.
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<Shape> {
        override fun createFromParcel(parcel: Parcel): Shape? {
            // Reads the marker back: a non-zero value yields a new default Shape, and 0 yields
            // null.
            return if (parcel.readInt() != 0) Shape() else null
        }

        override fun newArray(size: Int): Array<Shape?> {
            return arrayOfNulls(size)
        }
    }
}
