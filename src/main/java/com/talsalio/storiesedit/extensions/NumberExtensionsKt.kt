/*
 * Converts numbers between pixel and density units and formats them as plain or shortened text.
 */
@file:JvmName("NumberExtensionsKt")

package com.talsalio.storiesedit.extensions

import android.content.res.Resources
import java.text.NumberFormat

const val THOUSAND = 1_000.0
const val MILLION = 1_000_000.0
const val BILLION = 1_000_000_000.0
const val HUNDRED = 100.0

/**
 * Divides by screen density and truncates, so 30 at density 3.0 gives 10.
 */
val Number.dp: Int
    get() = (this.toFloat() / Resources.getSystem().displayMetrics.density).toInt()

/**
 * Multiplies by density and truncates, so 10 at density 2.5 gives 25.
 */
val Number.px: Int
    get() = (this.toFloat() * Resources.getSystem().displayMetrics.density).toInt()

fun Number.formatted(decimals: Int = 0): String {
    val rounding = "%.${decimals}f"
    return when {
        // With no decimals the locale's grouped format is used and no suffix is added.
        decimals == 0 -> NumberFormat.getInstance().format(this)
        this.toDouble() >= BILLION -> "${String.format(rounding, (this.toDouble() / BILLION))}B"
        this.toDouble() >= MILLION -> "${String.format(rounding, (this.toDouble() / MILLION))}M"
        // The checks run from largest to smallest, so 1500 with one decimal gives 1.5K in an
        // English locale.
        this.toDouble() >= THOUSAND -> "${String.format(rounding, (this.toDouble() / THOUSAND))}K"
        else -> String.format(rounding, this.toDouble())
    }
}
