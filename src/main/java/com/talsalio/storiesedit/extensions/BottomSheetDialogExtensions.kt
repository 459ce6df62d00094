/*
 * Works out how tall a bottom sheet may grow inside the visible window.
 */
package com.talsalio.storiesedit.extensions

import android.graphics.Rect
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talsalio.storiesedit.baseui.R

fun BottomSheetDialogFragment.maximumHeight(toolbar: Toolbar? = activity?.findViewById(R.id.toolbar), padding: Int): Int {
    val toolbarHeight = (toolbar?.height ?: 0)
    val rect = Rect()
    activity?.window?.decorView?.getWindowVisibleDisplayFrame(rect)
    // The toolbar height and padding come off the visible frame, so a 1800-pixel frame with a 150
    // toolbar and 50 padding gives 1600.
    return rect.bottom - toolbarHeight - rect.top - padding
}
