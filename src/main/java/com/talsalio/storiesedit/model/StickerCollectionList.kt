/*
 * A paged list of sticker collections that passes through a Parcel only as a marker, so no items
 * survive the round trip.
 */
package com.talsalio.storiesedit.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
open class StickerCollectionList: PagedListImpl<StickerCollection>(), Parcelable {
    override fun describeContents() = 0

    // Only a presence marker is written; the items themselves are not parceled.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<StickerCollectionList> {
        /**
         * A 0 int yields null, and any other value yields a new list from the no-arg constructor.
         */
        override fun createFromParcel(parcel: Parcel) = if(parcel.readInt() == 0) null else StickerCollectionList()

        override fun newArray(size: Int): Array<StickerCollectionList?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<StickerCollectionList> = Creator()
    }
}
