/*
 * Bottom sheet built on the sticker navigation graph that turns on its options menu at setup.
 */
package com.talsalio.storiesedit.editor.stickers

import com.talsalio.storiesedit.editor.R
import com.talsalio.storiesedit.view.ModalBottomSheet

class StickerSheet: ModalBottomSheet(R.navigation.sticker_navigation) {

    override fun initSheet() {
        updateOptionsMenu(true)
    }
}
