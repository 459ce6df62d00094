package com.talsalio.storiesedit.editor.view

/**
 * Singleton event with no data in the editor's sealed event hierarchy.
 */
object DeletePage: EditorEvent()
