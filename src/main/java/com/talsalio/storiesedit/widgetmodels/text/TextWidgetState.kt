/*
 * Wraps the Text shown by a text widget as Parcelable view state that is written to a Parcel and
 * rebuilt through CREATOR; a null Text comes back as null.
 */
package com.talsalio.storiesedit.widgetmodels.text

import android.os.Parcel
import android.os.Parcelable

import com.talsalio.storiesedit.model.Text
import com.talsalio.storiesedit.widgetmodels.mvvm.MvvmCustomViewState

data class TextWidgetState(
        var text: Text?
) : MvvmCustomViewState {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The only value written, so createFromParcel must read back exactly this one Parcelable.
        parcel.writeParcelable(text, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TextWidgetState> {
            override fun createFromParcel(parcel: Parcel): TextWidgetState {
                // This class's loader lets the Text class be found while unparcelling.
                val loader = TextWidgetState::class.java.classLoader
                val text = parcel.readParcelable<Text>(loader)
                return TextWidgetState(text)
            }

            override fun newArray(size: Int): Array<TextWidgetState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
