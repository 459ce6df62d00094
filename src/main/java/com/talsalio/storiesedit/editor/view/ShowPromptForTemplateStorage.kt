/*
 * A singleton editor effect that carries no data, so every instance is equal.
 */
package com.talsalio.storiesedit.editor.view

object ShowPromptForTemplateStorage : EditorEffect()
