/*
 * An editor effect carrying a single message string, compared by value as a data class.
 */
package com.talsalio.storiesedit.editor.view

data class Toast(val message: String) : EditorEffect()
