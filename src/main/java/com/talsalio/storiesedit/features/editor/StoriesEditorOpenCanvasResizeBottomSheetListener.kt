/*
 * Dialog button listener that only dismisses the dialog, whichever button was pressed.
 */
package com.talsalio.storiesedit.features.editor

import android.content.DialogInterface

internal object StoriesEditorOpenCanvasResizeBottomSheetListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
