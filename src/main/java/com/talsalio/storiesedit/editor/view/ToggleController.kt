/*
 * An editor effect with one flag; open is true or false, with no default.
 */
package com.talsalio.storiesedit.editor.view

data class ToggleController(val open: Boolean) : EditorEffect()
