/*
 * Carries layer order and aspect ratio as strings shared by template elements, defaulting to "0"
 * and "9:16", and parcels both in that order.
 */
package com.talsalio.storiesedit.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

open class TemplateCommonData(
    var zIndex: String = "0",
    var ratio: String = "9:16"
) : Serializable, Parcelable {

    /**
     * Delegates parsing of the ratio string to CanvasSize on every call; nothing is cached, so
     * changing ratio changes the result.
     */
    fun getCanvasSize() = CanvasSize.fromRatioString(ratio)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(zIndex)
        parcel.writeString(ratio)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TemplateCommonData> {
        override fun createFromParcel(parcel: Parcel): TemplateCommonData {

            // The !! reads rely on writeToParcel always writing two non-null strings, since both
            // properties are non-nullable.
            return TemplateCommonData(
                parcel.readString()!!,
                parcel.readString()!!
            )

        }

        override fun newArray(size: Int): Array<TemplateCommonData?> {
            return arrayOfNulls(size)
        }
    }
}
