package com.talsalio.storiesedit.extensions

/**
 * Static wrappers so Java code can use the dp and px conversions.
 */
class NumberExtensions {
    companion object {
        @JvmStatic
        fun asDp(number: Number): Int = number.dp

        @JvmStatic
        fun asPx(number: Number): Int = number.px
    }
}
