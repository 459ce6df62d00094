/*
 * Editor effect carrying the sticker that is to be added.
 */
package com.talsalio.storiesedit.editor.view

import com.talsalio.storiesedit.model.Sticker

data class AddSticker(val sticker: Sticker): EditorEffect()
