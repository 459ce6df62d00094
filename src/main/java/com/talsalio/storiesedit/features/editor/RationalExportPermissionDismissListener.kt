/*
 * Button listener that just dismisses the dialog it belongs to, for any button.
 */
package com.talsalio.storiesedit.features.editor

import android.content.DialogInterface

object RationalExportPermissionDismissListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
