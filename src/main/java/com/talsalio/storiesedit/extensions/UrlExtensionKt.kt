/*
 * Opens this string as a Uri in an activity that handles ACTION_VIEW.
 */
package com.talsalio.storiesedit.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri

fun String?.openUrl(context: Context) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(this)))
}
