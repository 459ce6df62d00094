/*
 * Closed set of five payload-free singleton cases, so a when over ToolboxEffect can be exhaustive
 * without an else branch.
 */
package com.talsalio.storiesedit.editor.view

sealed class ToolboxEffect {
    object Text : ToolboxEffect()
    object Shape : ToolboxEffect()
    object Sticker : ToolboxEffect()
    object Color : ToolboxEffect()
    object Resize : ToolboxEffect()
}
