/*
 * Bundles a view's parent saved state with its MvvmCustomViewState into one Parcelable;
 * writeToParcel writes superState then state, and Creator reads them in that order, so both must
 * change together.
 */
package com.talsalio.storiesedit.widgetmodels.mvvm

import android.os.Parcel
import android.os.Parcelable

class MvvmCustomViewStateWrapper(val superState: Parcelable?, val state: MvvmCustomViewState?) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(superState, flags)
        parcel.writeParcelable(state, flags)
    }

    class Creator : Parcelable.Creator<MvvmCustomViewStateWrapper> {
        override fun createFromParcel(source: Parcel): MvvmCustomViewStateWrapper {
            return MvvmCustomViewStateWrapper(
                source.readParcelable(MvvmCustomViewStateWrapper::class.java.classLoader),
                source.readParcelable(MvvmCustomViewStateWrapper::class.java.classLoader)
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<MvvmCustomViewStateWrapper?>(size)
    }

    companion object {
        /**
         * The platform finds the creator through this static CREATOR field.
         */
        @JvmField val CREATOR = Creator()
    }
}
