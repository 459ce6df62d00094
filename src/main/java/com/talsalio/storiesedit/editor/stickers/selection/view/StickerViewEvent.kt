/*
 * Events sent to the sticker screen: Initialize, and OnTabClicked carrying the clicked tab's raw
 * position.
 */
package com.talsalio.storiesedit.editor.stickers.selection.view

import com.talsalio.storiesedit.architecture.ViewStateEvent

internal sealed class StickerViewEvent: ViewStateEvent() {
    object Initialize : StickerViewEvent()
    data class OnTabClicked(val position: Int): StickerViewEvent()
}
