/*
 * Editor effect carrying the text item that is to be edited.
 */
package com.talsalio.storiesedit.editor.view

import com.talsalio.storiesedit.model.Text

data class EditTextWidget(val text: Text): EditorEffect()
