/*
 * Holds two compile-time integer limits, each set to 10.
 */
package com.talsalio.storiesedit

object EditorConstants {
    const val MAX_OFF_SCREEN_PAGE_LIMIT: Int = 10
    const val MAX_TEMPLATE_COUNT: Int = 10
}
