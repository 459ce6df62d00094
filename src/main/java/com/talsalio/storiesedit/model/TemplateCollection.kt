/*
 * Holds one template collection's descriptive fields, its template list, three optional images and
 * a premium flag, and flattens them into an Android Parcel so it can be passed between components.
 * writeToParcel and CREATOR.createFromParcel must agree field by field on order and on the
 * presence flags used for nullable images.
 */
package com.talsalio.storiesedit.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class TemplateCollection (
    val uuid: String?,
    val name: String?,
    val website: String?,
    val industry: String?,
    val IGUsername: String?,
    val templates: TemplateListResponse?,
    val profilePic: CoverImage?,
    val featuredImage: CoverImage?,
    val coverImage: CoverImage?,
    val premium: Boolean = false
): Serializable, Parcelable {
    /**
     * Write order is the wire format: five strings, the serialized template list, then for each
     * image a 1/0 presence int followed by its own parcel data only when present, then premium as
     * an int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(name)
        parcel.writeString(website)
        parcel.writeString(industry)
        parcel.writeString(IGUsername)
        // The list goes through Java serialization rather than Parcelable, so the reader gets it
        // back with readSerializable and a cast.
        parcel.writeSerializable(templates)
        // A null image writes only 0, so the reader must check the flag before calling the image
        // creator; otherwise it would consume the next field's bytes as image data.
        if (profilePic != null) {
            parcel.writeInt(1)
            profilePic.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (featuredImage != null) {
            parcel.writeInt(1)
            featuredImage.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (coverImage != null) {
            parcel.writeInt(1)
            coverImage.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Stored as an int; on read any non-zero value becomes true.
        parcel.writeInt(if (premium) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TemplateCollection> {
        /**
         * Reads in exactly the order writeToParcel wrote; Kotlin evaluates constructor arguments
         * left to right, which keeps each image flag paired with its own image.
         */
        override fun createFromParcel(parcel: Parcel): TemplateCollection {
            return TemplateCollection(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as TemplateListResponse?,
                if (parcel.readInt() != 0) CoverImage.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) CoverImage.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) CoverImage.CREATOR.createFromParcel(parcel) else null,
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<TemplateCollection?> {
            return arrayOfNulls(size)
        }
    }
}
