/*
 * Editor effect carrying the sticker that is to be edited.
 */
package com.talsalio.storiesedit.editor.view

import com.talsalio.storiesedit.model.Sticker

data class EditStickerWidget(val sticker: Sticker): EditorEffect()
