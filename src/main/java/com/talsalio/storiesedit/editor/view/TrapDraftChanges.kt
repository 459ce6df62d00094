/*
 * A singleton editor effect with no fields; all references share one instance.
 */
package com.talsalio.storiesedit.editor.view

object TrapDraftChanges : EditorEffect()
