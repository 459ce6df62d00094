/*
 * Stateless click listener that dismisses its dialog regardless of which button fired.
 */
package com.talsalio.storiesedit.features.editor

import android.content.DialogInterface

object RationalResizePermissionDismissListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
