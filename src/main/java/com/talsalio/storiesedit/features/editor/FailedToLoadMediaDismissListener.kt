/*
 * Closes the dialog whose button was clicked; a null dialog is ignored.
 */
package com.talsalio.storiesedit.features.editor

import android.content.DialogInterface

object FailedToLoadMediaDismissListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        di?.dismiss()
    }
}
