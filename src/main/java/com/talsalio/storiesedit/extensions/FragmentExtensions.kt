/*
 * Short toast shortcuts for fragments and contexts, all of which are quietly skipped when no
 * context exists.
 */
package com.talsalio.storiesedit.extensions

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * A fragment that is not attached has a null context, so no toast is shown.
 */
fun Fragment.toast(msg: String) = context.toast(msg)

fun Fragment.toast(@StringRes msgResId: Int) = context.toast(msgResId)

fun Context?.toast(msg: String) {
    this?.let {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}

fun Context?.toast(@StringRes msgResId: Int) {
    this?.let {
        // The resource id is resolved into text through this context before the toast is made.
        Toast.makeText(this, this.getString(msgResId), Toast.LENGTH_SHORT).show()
    }
}
