/*
 * Record with an id, an optional Template and timestamp strings, parcelled with a presence flag so
 * a null template survives the round trip.
 */
package com.talsalio.storiesedit.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Data(
        var id: Long = 0,
        var template: Template? = null,
        @SerializedName("created_at") var createdAt: String?  = null,
        @SerializedName("updated_at") var updatedAt: String? = null
) : Parcelable, Serializable {
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readInt()
                    .takeIf { it != 0 }
                    ?.let {
                        Template.CREATOR.createFromParcel(parcel)
                    },
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        // Writes 1 before the template's own fields, or 0 alone, the flag the parcel constructor
        // checks.
        if (template != null) {
            parcel.writeInt(1)
            template!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // The strings follow the template's bytes, so this order must match the constructor's
        // reads.
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Data> {
        override fun createFromParcel(parcel: Parcel): Data {
            return Data(parcel)
        }

        override fun newArray(size: Int): Array<Data?> {
            return arrayOfNulls(size)
        }
    }
}
