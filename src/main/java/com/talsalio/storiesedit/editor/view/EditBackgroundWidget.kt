/*
 * Editor effect carrying the background that is to be edited.
 */
package com.talsalio.storiesedit.editor.view

import com.talsalio.storiesedit.model.Background

data class EditBackgroundWidget(val bg: Background): EditorEffect()
