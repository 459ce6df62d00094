/*
 * Bottom sheet built on the canvas resize navigation graph; at setup it calls updateOptionsMenu
 * with true.
 */
package com.talsalio.storiesedit.editor.resize

import com.talsalio.storiesedit.editor.R
import com.talsalio.storiesedit.view.ModalBottomSheet

internal class CanvasResizeBottomSheet : ModalBottomSheet(R.navigation.canvas_resize_navigation) {
    override fun initSheet() {
        updateOptionsMenu(true)
    }
}
