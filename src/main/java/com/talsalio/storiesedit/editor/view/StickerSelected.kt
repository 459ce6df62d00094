/*
 * An editor event carrying the selected Sticker model as its only value.
 */
package com.talsalio.storiesedit.editor.view

import com.talsalio.storiesedit.model.Sticker

data class StickerSelected(val sticker: Sticker) : EditorEvent()
