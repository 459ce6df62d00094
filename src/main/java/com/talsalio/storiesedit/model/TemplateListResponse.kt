/*
 * Models a page of templates: a nullable list of Data entries plus a next value, where each entry
 * links a uuid to an optional cover image, parent collection and thumbnail. Data exposes derived
 * values (a display name, a trimmed uuid, a preferred image url) and parcels itself with 1/0
 * presence flags for every nullable field, which createFromParcel reads back in the same order.
 */
package com.talsalio.storiesedit.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TemplateListResponse(
    val data: List<Data>? = null,
    val next: String? = null
) : BaseModel(), Serializable {
    data class Data(
        @SerializedName("uuid")
        private val _uuid: String,
        val coverImage: CoverImage?,
        val collection: TemplateCollection?,
        val thumbnail: Thumbnail?,
        var index: Int = 0,
        val premium: Boolean = false,
        val sortOrder: Int? = null
    ) : Serializable, Parcelable {

        val name: String
            get() {
                // Builds the collection name plus a two-digit sort order: name "Promo" with
                // sortOrder 7 gives "Promo_07", 12 gives "Promo_12", and 123 stays "Promo_123"; a
                // null part is interpolated as the text null.
                return "${this.collection?.name}_${sortOrder?.toString()?.padStart(2, '0')}"
            }

        /**
         * Trimmed on every read, so " ab12 " yields "ab12".
         */
        val uuid: String get() = _uuid.trim()

        /**
         * Prefers the cover image url; a cover image whose url is null falls through to the
         * thumbnail url, and null is returned only when both are missing.
         */
        fun getImageUrl(): String? {
            this.coverImage?.url?.let {
                return it
            }
            this.thumbnail?.url?.let {
                return it
            }
            return null
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The untrimmed backing value is written, and trimming happens again on read through
            // uuid.
            parcel.writeString(_uuid)
            if (coverImage != null) {
                parcel.writeInt(1)
                coverImage.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
            if (collection != null) {
                parcel.writeInt(1)
                collection.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
            if (thumbnail != null) {
                parcel.writeInt(1)
                thumbnail.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
            // index is always written as a plain int, while sortOrder below needs a flag because
            // an Int? has no spare value to mark null.
            parcel.writeInt(index)
            parcel.writeInt(if (premium) 1 else 0)
            if (sortOrder != null) {
                parcel.writeInt(1)
                parcel.writeInt(sortOrder)
            } else {
                parcel.writeInt(0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {

                return Data(
                    parcel.readString()!!,
                    if (parcel.readInt() != 0) {
                        CoverImage.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    },
                    if (parcel.readInt() != 0) {
                        // The nested collection read consumes its full layout, including its
                        // serialized template list, before the thumbnail flag is read.
                        TemplateCollection.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    },
                    if (parcel.readInt() != 0) {
                        Thumbnail.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    },
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    if (parcel.readInt() != 0) {
                        parcel.readInt()
                    } else {
                        null
                    }
                )

            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Carries only a url string, parcelled as a single nullable string.
         */
        data class Thumbnail(val url: String?) : Parcelable {
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(url)
            }

            override fun describeContents(): Int {
                return 0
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
}
