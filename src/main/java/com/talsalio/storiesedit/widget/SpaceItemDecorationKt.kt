/*
 * Returns the adapter's last index, itemCount minus one, which is -1 when empty.
 */
@file:JvmName("SpaceItemDecorationKt")

package com.talsalio.storiesedit.widget

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.Adapter<*>.getLastPosition(): Int = itemCount.minus(1)
