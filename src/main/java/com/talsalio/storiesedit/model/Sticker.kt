/*
 * A sticker asset with a name, thumbnail, premium flag and optional category and collection, plus
 * mutable color and transform fields for editing. writeToParcel and createFromParcel share one
 * field order: the width as a flag plus its value, then the name, thumbnail and premium as 0 or 1,
 * then category and collection, each as a flag plus its data. Only constructor values are
 * parcelled, so color and the transform fields return at their defaults after a round trip.
 */
package com.talsalio.storiesedit.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Sticker(

    val defaultWidth: Int? = 100,

    val name: String,

    val thumbnail: Thumbnail,

    val premium: Boolean = false,

    val category: StickerCategory? = null,

    val collection: StickerCollection? = null
    ) : TemplateItemCommonData(), Parcelable {

    var color: String? = null
    var translateX: Float = 0f

    var translateY: Float = 0f

    var pivotX: Float = 0f

    var pivotY: Float = 0f

    var rotation: Float = 0f

    /**
     * scaleX and scaleY start at 1f, whereas Shape.scale starts at 0f.
     */
    var scaleX: Float = 1f

    var scaleY: Float = 1f

    var isFromTemplate : Boolean = true

    //height is the same as width
    val defaultHeight : Int
        get() {
            // Falls back to 100 when the width is null. For example, defaultWidth 240 gives 240,
            // and null gives 100.
            return defaultWidth ?: 100
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A presence flag comes first so a null width survives the round trip: either 1 followed
        // by the value, or just 0.
        if (defaultWidth != null) {
            dest.writeInt(1)
            dest.writeInt(defaultWidth)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(name)
        // Thumbnail writes into the same parcel, so its data sits between the name and premium.
        thumbnail.writeToParcel(dest, 0)
        dest.writeInt(if (premium) 1 else 0)
        // Category and collection use the same flag-then-data layout as the width.
        if (category != null) {
            dest.writeInt(1)
            category.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (collection != null) {
            dest.writeInt(1)
            collection.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<Sticker> {
        override fun createFromParcel(parcel: Parcel): Sticker {
            // Kotlin evaluates these arguments left to right, so the reads follow exactly the
            // order writeToParcel wrote them. Reordering the arguments here alone would misread
            // the parcel.
            return Sticker(
                if(parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                Thumbnail.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                if(parcel.readInt() != 0) StickerCategory.CREATOR.createFromParcel(parcel) else null,
                if(parcel.readInt() != 0) StickerCollection.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<Sticker?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Holds one URL string, which Gson reads from either the "url" or the "imageData" key.
     */
    data class Thumbnail(
        @SerializedName(value = "url", alternate = ["imageData"])
        val url: String
    ) : Parcelable, Serializable {

        override fun describeContents(): Int  = 0

        /**
         * Only the url is written, and createFromParcel reads it back as the sole value.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(url)
        }

        companion object CREATOR : Parcelable.Creator<Thumbnail> {
            override fun createFromParcel(parcel: Parcel): Thumbnail {
                return Thumbnail(parcel.readString())
            }

            override fun newArray(size: Int): Array<Thumbnail?> {
                return arrayOfNulls(size)
            }
        }
    }
}
