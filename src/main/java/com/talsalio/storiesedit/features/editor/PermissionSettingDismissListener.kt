/*
 * Closes the dialog whose button was clicked, whichever button it was.
 */
package com.talsalio.storiesedit.features.editor

import android.content.DialogInterface

object PermissionSettingDismissListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
