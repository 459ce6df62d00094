/*
 * Carries a page position and two page counts between Android components as a Parcelable, writing
 * the three ints in declaration order and rebuilding them through CREATOR; all three default to 0,
 * so PageInfo() is a valid empty value.
 */
package com.talsalio.storiesedit.features.editor.share.model

import android.os.Parcel
import android.os.Parcelable

data class PageInfo(
    val pageIndex: Int = 0,
    val pages: Int = 0,
    val videoPages: Int = 0
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(pageIndex)
            writeInt(pages)
            writeInt(videoPages)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PageInfo> =object : Parcelable.Creator<PageInfo> {
            // Constructor arguments are positional, so the three reads must stay in the exact
            // order writeToParcel writes them; adding or reordering a field means changing both
            // places.
            override fun createFromParcel(source: Parcel) = PageInfo(source.readInt(), source.readInt(), source.readInt())
            override fun newArray(size: Int): Array<PageInfo?> = arrayOfNulls(size)
        }
    }
}
