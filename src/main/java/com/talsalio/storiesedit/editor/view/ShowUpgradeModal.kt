/*
 * An editor effect whose only payload is the source string it was built with.
 */
package com.talsalio.storiesedit.editor.view

data class ShowUpgradeModal(val source: String) : EditorEffect()
