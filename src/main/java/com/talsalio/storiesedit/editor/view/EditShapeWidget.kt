/*
 * Editor effect carrying the shape that is to be edited.
 */
package com.talsalio.storiesedit.editor.view

import com.talsalio.storiesedit.model.Shape

data class EditShapeWidget(val shape: Shape): EditorEffect()
