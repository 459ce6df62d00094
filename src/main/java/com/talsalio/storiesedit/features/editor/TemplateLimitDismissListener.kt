/*
 * Stateless singleton listener that dismisses the dialog for any button index it receives.
 */
package com.talsalio.storiesedit.features.editor

import android.content.DialogInterface

object TemplateLimitDismissListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, i: Int) {
        dialog.dismiss()
    }
}
