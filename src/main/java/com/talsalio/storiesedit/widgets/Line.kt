/*
 * Lists the six guide lines as singleton subtypes, each fixed to one orientation, and maps a
 * numeric position to them.
 */
package com.talsalio.storiesedit.widgets

import kotlin.jvm.JvmStatic

sealed class Line(val orientation: Orientation) {
    object CenterXTopToBottom : Line(Orientation.Vertical)
    object CenterYStartToEnd : Line(Orientation.Horizontal)
    object TopMarginFromStartToEnd : Line(Orientation.Horizontal)
    object BottomMarginFromStartToEnd : Line(Orientation.Horizontal)
    object StartMarginFromTopToBottom : Line(Orientation.Vertical)
    object EndMarginFromTopToBottom : Line(Orientation.Vertical)

    companion object {
        /**
         * Positions 0 to 5 follow declaration order; any other value returns null, which makes
         * CanvasLineManager's single-line update do nothing.
         */
        @JvmStatic
        fun getByPosition(position: Int): Line? = when (position) {
            0 -> CenterXTopToBottom
            1 -> CenterYStartToEnd
            2 -> TopMarginFromStartToEnd
            3 -> BottomMarginFromStartToEnd
            4 -> StartMarginFromTopToBottom
            5 -> EndMarginFromTopToBottom
            else -> null
        }
    }
}
