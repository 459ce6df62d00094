/*
 * Helpers for strings and links: fixed site addresses, adding a missing scheme to URLs, Instagram
 * profile links, UTF-8 Base64 text coding, and opening a Play Store listing.
 */
package com.talsalio.storiesedit.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri

const val contactUrl = "https://www.company.example/contact"
const val privacyPolicyUrl = "https://www.company.example/privacy-policy"
const val termsOfUseUrl = "https://www.company.example/terms-of-service"

fun String.normalizeUrl(): String {
    var url = this
    if (!url.startsWith("http://") && !url.startsWith("https://")) url = "https://$url"
    return url
}

fun String.toInstagramUserUrl() = "https://www.instagram.com/$this"

fun String.decode(): String {
    val data = android.util.Base64.decode(this, android.util.Base64.DEFAULT)
    return String(data, charset("UTF-8"))
}

fun String.encode(): String {
    val data = toByteArray(charset("UTF-8"))
    // The DEFAULT flag breaks the output into lines and ends it with a newline. decode reads that
    // form back.
    return android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT)
}


fun launchStoriesEditOnPlayStore(context: Context) {
    context.packageName.launchPlayStore(context)
}

fun String.launchPlayStore(context: Context) {
    val appPackageName = this
    try {
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$appPackageName")
            )
        )
    } catch (anfe: android.content.ActivityNotFoundException) {
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
            )
        )
    }
}
