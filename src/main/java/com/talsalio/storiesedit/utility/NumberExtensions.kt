package com.talsalio.storiesedit.utility

import android.content.Context
import android.util.TypedValue
import kotlin.math.roundToInt

/**
 * Deal with primitive numeric data types.
 **/

/** Convert the value into dp pixels **/
fun Number.dp(context: Context): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), context.resources.displayMetrics).roundToInt()

/** Convert the value into sp pixels **/
fun Number.sp(context: Context): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.toFloat(), context.resources.displayMetrics).roundToInt()
