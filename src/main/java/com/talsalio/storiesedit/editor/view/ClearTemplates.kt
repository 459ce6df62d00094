/*
 * Singleton effect with no data in the editor's sealed effect hierarchy.
 */
package com.talsalio.storiesedit.editor.view

object ClearTemplates : EditorEffect()
