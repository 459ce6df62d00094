/*
 * Editor effect carrying the integer result that goes with dismissing.
 */
package com.talsalio.storiesedit.editor.view

data class Dismiss(val result: Int): EditorEffect()
