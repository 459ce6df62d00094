/*
 * Holds the paths produced by an export, an optional error text and a share type label, and moves
 * them across Parcel boundaries; the has* helpers let callers branch on which media exist.
 */
package com.talsalio.storiesedit.features.editor.share.model

import android.os.Parcel
import android.os.Parcelable

data class ShareInfo(
    val exportedImages: List<String> = emptyList(),
    val exportedVideos: List<String> = emptyList(),
    var errString: String? = null,
    var shareType: String = "none"
) :Parcelable{
    fun hasSingleImage() = exportedImages.size == 1
    fun hasImages() = exportedImages.isNotEmpty()
    fun hasVideos() = exportedVideos.isNotEmpty()
    fun hasAny() = exportedImages.isNotEmpty() || exportedVideos.isNotEmpty()
    /**
     * True only when both lists are non-empty; for example, one image and zero videos gives false,
     * while hasAny gives true.
     */
    fun hasAtleastOneEach() = hasImages() && hasVideos()

    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeStringList(exportedImages)
            writeStringList(exportedVideos)
            writeString(errString)
            writeString(shareType)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareInfo> = object : Parcelable.Creator<ShareInfo> {
            // The !! calls hold for parcels written by writeToParcel, because both lists and
            // shareType are non-null there; errString alone may come back null.
            override fun createFromParcel(source: Parcel) = ShareInfo(source.createStringArrayList()!!,
                source.createStringArrayList()!!, source.readString(), source.readString()!!)
            override fun newArray(size: Int): Array<ShareInfo?> = arrayOfNulls(size)
        }
    }
}
