/*
 * An editor effect carrying a draft id, which may be null.
 */
package com.talsalio.storiesedit.editor.view

data class UpdateDraftId(val draftId: String?) : EditorEffect()
