/*
 * Marker type requiring every view state to be Parcelable so it can be saved.
 */
package com.talsalio.storiesedit.widgetmodels.mvvm

import android.os.Parcelable

interface MvvmCustomViewState : Parcelable {
}
