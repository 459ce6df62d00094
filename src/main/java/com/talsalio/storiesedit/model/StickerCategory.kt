package com.talsalio.storiesedit.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents a category of stickers.
 */
data class StickerCategory(
        /**
         * Is this category a featured category?
         */
        val featured: Int? = null,

        /**
         * The id for this category
         */
        val id: String? = null,

        /**
         * The name for this category
         */
        val name: String?,

        /**
         * The stickers for this category
         */
        val stickers: StickerList? = null,

        /**
         * A UUID identifying this category
         */
        val uuid: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // A presence flag precedes the featured value when it is set
            if (featured != null) {
                writeInt(1)
                // A featured value of 0 still gets flag 1, so it reads back as 0, not null.
                writeInt(featured)
            } else {
                writeInt(0)
            }
            writeString(id)
            writeString(name)
            // A null stickers is written as a null marker and read back as null.
            writeParcelable(stickers, flags)
            writeString(uuid)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<StickerCategory> {
        /**
         * Reads must follow writeToParcel's order: flag, featured, id, name, stickers, uuid.
         * Reordering either side shifts every later field.
         */
        override fun createFromParcel(`in`: Parcel) = StickerCategory(
                featured = if (`in`.readInt() != 0) `in`.readInt() else null,
                id = `in`.readString(),
                name = `in`.readString(),
                stickers = `in`.readParcelable(StickerCategory::class.java.classLoader),
                uuid = `in`.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<StickerCategory?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StickerCategory> = Creator()
    }
}
