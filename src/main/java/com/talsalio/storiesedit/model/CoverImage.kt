/*
 * Image reference with nullable uuid and url, read from JSON by Gson field names and passable
 * through a Parcel or Java serialization.
 */
package com.talsalio.storiesedit.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CoverImage(
        @SerializedName("uuid") val uuid: String?,
        @SerializedName("url") val url: String?
) : Parcelable, Serializable {

    /**
     * Reads fields in the same order writeToParcel writes them: uuid, then url.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the Parcelable factory.
     */
    companion object CREATOR : Parcelable.Creator<CoverImage> {
        override fun createFromParcel(parcel: Parcel): CoverImage {
            return CoverImage(parcel)
        }

        override fun newArray(size: Int): Array<CoverImage?> {
            return arrayOfNulls(size)
        }
    }
}
