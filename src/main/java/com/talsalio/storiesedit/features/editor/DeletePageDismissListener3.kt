/*
 * Dismisses the dialog whose button was clicked, whatever the button is; a null dialog is ignored.
 */
package com.talsalio.storiesedit.features.editor

import android.content.DialogInterface

internal object DeletePageDismissListener3: DialogInterface.OnClickListener {
  override fun onClick(dlg: DialogInterface?, which: Int) {
    if (dlg != null) {
      dlg.dismiss()
    }
  }
}
