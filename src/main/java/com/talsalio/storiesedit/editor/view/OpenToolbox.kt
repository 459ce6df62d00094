/*
 * Editor effect wrapping a ToolboxEffect; data class equality compares that value.
 */
package com.talsalio.storiesedit.editor.view

data class OpenToolbox(
    val toolbox: ToolboxEffect
) : EditorEffect()
