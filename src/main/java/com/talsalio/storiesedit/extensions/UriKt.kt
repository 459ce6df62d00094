/*
 * Turns a link into an app.example deep link and hands it to navigation. Returns false only when
 * navigate throws IllegalArgumentException.
 */
package com.talsalio.storiesedit.extensions

import android.net.Uri
import androidx.navigation.NavController
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

fun dispatchUri(navController: NavController?, uri: String): Boolean {
    val httpUrl = uri.toHttpUrlOrNull()
    val deepLink = when {
        uri.startsWith("app.example:") -> {
            Uri.parse(uri)
        }
        httpUrl?.host == "www.app.example" || httpUrl?.host == "app.example" -> {
            val path = httpUrl.encodedPath.urlDecode().removePrefix("/")
            val query = httpUrl.query ?: ""
            Uri.parse("app.example:${path}${if (query.isNotEmpty()) "?${query}" else ""}")
        }
        else -> Uri.parse("app.example://$uri")
    }

    // A null navController skips navigation and still returns true.
    try {
        navController?.navigate(deepLink)
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        return false
    }

    return true
}
