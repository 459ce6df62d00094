/*
 * Carries a sticker collection's metadata and its nested image records across an Android Parcel.
 * writeToParcel and Creator.createFromParcel must stay in lockstep. Each optional nested image is
 * preceded by an int flag, 0 for null and 1 for present. The strings, the sticker list, the
 * premium int and the username then follow in a fixed order. The outer Creator reads each flag and
 * then calls the matching nested CREATOR directly.
 */
package com.talsalio.storiesedit.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class StickerCollection(
    val coverImage: CoverImage?,
    val featuredImage: FeaturedImage?,
    val profilePic: ProfilePic?,
    val industry: String?,
    val id: String?,
    val name: String?,
    val stickers: StickerList?,
    val website: String?,
    val premium: Boolean,
    val IGUsername: String?
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The order of writes here defines the parcel layout, so any reordered or added field must be
     * mirrored in Creator.createFromParcel, or every later read shifts. For example, a collection
     * with no cover but with a featured image writes 0, then 1, then the three featured-image
     * strings.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // apply returns its receiver, so the elvis branch writes 0 only when coverImage is null;
        // otherwise the nested fields follow the 1 marker, written with flags 0.
        coverImage?.apply {
            parcel.writeInt(1)
            writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)

        featuredImage?.apply {
            parcel.writeInt(1)
            writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)

        profilePic?.apply {
            parcel.writeInt(1)
            writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(industry)
        parcel.writeString(id)
        parcel.writeString(name)
        // writeParcelable records the class name ahead of the object, so the reader can find
        // StickerList.CREATOR; the bytes after that are whatever StickerList writes.
        parcel.writeParcelable(stickers, flags)
        parcel.writeString(website)
        // The Boolean travels as an int, and the reader treats any nonzero value as true.
        parcel.writeInt(if (premium) 1 else 0)
        parcel.writeString(IGUsername)
    }

    /**
     * Three nullable strings written and read in id, imageData, url order; writeString accepts
     * null, so no presence flag is needed inside.
     */
    @Keep
    data class CoverImage(
        val id: String?,
        val imageData: String?,
        val url: String?
    ): Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(imageData)
            parcel.writeString(url)
        }

        class Creator : Parcelable.Creator<CoverImage> {
            override fun createFromParcel(parcel: Parcel) = CoverImage(parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<CoverImage?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<CoverImage> = Creator()
        }
    }

    /**
     * Same layout as CoverImage; only the flag position in the outer parcel decides which of the
     * two Creators reads these strings.
     */
    @Keep
    data class FeaturedImage(
        val id: String?,
        val imageData: String?,
        val url: String?
    ) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(imageData)
            parcel.writeString(url)
        }

        class Creator: Parcelable.Creator<FeaturedImage> {
            override fun createFromParcel(parcel: Parcel) = FeaturedImage(parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<FeaturedImage?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<FeaturedImage> = Creator()
        }
    }

    /**
     * Same scheme with two strings, uuid then url.
     */
    @Keep
    data class ProfilePic(
        val uuid: String?,
        val url: String?
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(uuid)
            parcel.writeString(url)
        }

        class Creator: Parcelable.Creator<ProfilePic> {
            override fun createFromParcel(parcel: Parcel) = ProfilePic(parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<ProfilePic?> = arrayOfNulls(size)

        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<ProfilePic> = Creator()
        }
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a 0 flag yields null and consumes nothing
     * more for that nested object, so the next read lands on the following flag or string.
     */
    class Creator: Parcelable.Creator<StickerCollection> {
        override fun createFromParcel(parcel: Parcel): StickerCollection? {
            return StickerCollection(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    CoverImage.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    FeaturedImage.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    ProfilePic.CREATOR.createFromParcel(parcel)
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(StickerCollection::class.java.classLoader),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<StickerCollection?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<StickerCollection> = Creator()
    }
}
