/*
 * Lists the share targets as singleton objects, each with a type label and a drawable resource,
 * plus a DiffUtil callback for showing them in a RecyclerView list. Every target parcels by
 * writing a single marker int, and its CREATOR restores it by returning the same singleton, so an
 * option sent through an Intent or Bundle comes back as the identical object and still matches in
 * when branches or == checks.
 */
package com.talsalio.storiesedit.features.editor.share.model

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import com.talsalio.storiesedit.R

/**
 * Each subclass supplies its own Parcelable members; the parent only stores the label and resource
 * id.
 */
sealed class ShareOption(val shareType: String, val icon: Int) : Parcelable {
    companion object {
        /**
         * DiffUtil asks areContentsTheSame only for pairs reported as the same item, so because
         * areItemsTheSame is always false, every list update shows each row as removed and
         * reinserted.
         */
        val DIFFER: DiffUtil.ItemCallback<ShareOption> = object : DiffUtil.ItemCallback<ShareOption>() {
            override fun areItemsTheSame(oldItem: ShareOption, newItem: ShareOption) = false
            // For these singleton objects, == compares references.
            override fun areContentsTheSame(oldItem: ShareOption, newItem: ShareOption) = oldItem == newItem
        }
    }

    object Talsalio : ShareOption("Talsalio", R.drawable.ic_share_to_talsalio) {
        override fun describeContents() = 0
        /**
         * No fields are written, since shareType and icon already live on the singleton; the
         * nonzero marker only tells createFromParcel to return it.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Talsalio> = object : Parcelable.Creator<Talsalio> {
            override fun createFromParcel(parcel: Parcel): Talsalio? {
                // A zero marker yields null, but writeToParcel always writes 1, so any parcel this
                // object wrote restores to the same instance.
                return if (parcel.readInt() != 0) {
                    Talsalio
                } else null
            }

            // Used when parceling arrays; the slots start null and are filled by createFromParcel.
            override fun newArray(size: Int): Array<Talsalio?> {
                return arrayOfNulls(size)
            }
        }
    }
    /**
     * Parcels the same way as Talsalio: a nonzero marker maps back to this singleton.
     */
    object Instagram : ShareOption("Instagram", R.drawable.ic_share_to_instagram){
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Instagram> = object : Parcelable.Creator<Instagram> {
            override fun createFromParcel(parcel: Parcel): Instagram? {
                return if (parcel.readInt() != 0) {
                    Instagram
                } else null
            }

            override fun newArray(size: Int): Array<Instagram?> {
                return arrayOfNulls(size)
            }
        }
    }
    /**
     * Parcels the same way as Talsalio: a nonzero marker maps back to this singleton.
     */
    object TikTok : ShareOption("TikTok", R.drawable.ic_share_to_tiktok){
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TikTok> = object : Parcelable.Creator<TikTok> {
            override fun createFromParcel(parcel: Parcel): TikTok? {
                return if (parcel.readInt() != 0) {
                    TikTok
                } else null
            }

            override fun newArray(size: Int): Array<TikTok?> {
                return arrayOfNulls(size)
            }
        }
    }
    /**
     * Parcels the same way as Talsalio: a nonzero marker maps back to this singleton.
     */
    object Snapchat : ShareOption("Snapchat", R.drawable.ic_share_to_snapchat){
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Snapchat> = object : Parcelable.Creator<Snapchat> {
            override fun createFromParcel(parcel: Parcel): Snapchat? {
                return if (parcel.readInt() != 0) {
                    Snapchat
                } else null
            }

            override fun newArray(size: Int): Array<Snapchat?> {
                return arrayOfNulls(size)
            }
        }
    }
    /**
     * Parcels the same way as Talsalio: a nonzero marker maps back to this singleton.
     */
    object Device : ShareOption("Device", R.drawable.ic_export_gallery){
        /**
         * Device uses the gallery export icon rather than a share icon, but parcels exactly like
         * the other targets.
         */
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Device> = object : Parcelable.Creator<Device> {
            override fun createFromParcel(parcel: Parcel): Device? {
                // Returning the existing object instead of constructing one keeps a single Device
                // instance after a round trip.
                return if (parcel.readInt() != 0) {
                    Device
                } else null
            }

            override fun newArray(size: Int): Array<Device?> {
                return arrayOfNulls(size)
            }
        }
    }
}
