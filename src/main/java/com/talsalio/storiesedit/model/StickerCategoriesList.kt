/*
 * Makes the paged sticker-category list Parcelable through a single int marker: writeToParcel
 * writes 1, and the Creator returns null for 0 or a new no-argument instance otherwise, so list
 * items are lost on a round trip.
 */
package com.talsalio.storiesedit.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents a list of [StickerCategory]s.
 */
open class StickerCategoriesList : PagedListImpl<StickerCategory>, Parcelable {

    constructor() : super()

    override fun describeContents(): Int {
        return 0
    }

    // Only a non-null marker is written; the list contents are not parcelled
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<StickerCategoriesList> {

        override fun createFromParcel(`in`: Parcel): StickerCategoriesList? {
            val default = `in`.readInt()
            // Only a 0 marker gives null, and writeToParcel never writes one.
            if (default == 0) return null
            return StickerCategoriesList()
        }

        override fun newArray(size: Int): Array<StickerCategoriesList?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Android finds CREATOR as a static field.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<StickerCategoriesList> = Creator()
    }
}
