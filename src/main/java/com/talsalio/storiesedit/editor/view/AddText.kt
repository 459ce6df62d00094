/*
 * Singleton editor event that asks for text and carries no data.
 */
package com.talsalio.storiesedit.editor.view

object AddText: EditorEvent()
