/*
 * Routes editor screens through a nullable NavController, so every call does nothing when the
 * controller is null. The toolbox uses a navigation action id, and the other screens use deep-link
 * URIs.
 */
package com.talsalio.storiesedit.editor.actions

import android.net.Uri
import android.os.Bundle

import androidx.navigation.NavController

import com.talsalio.storiesedit.editor.R

object EditorNavigationActions {

    fun openToolbox(navController: NavController?) {
        navController?.navigate(R.id.open_toolbox)
    }

    fun openCanvasResizeBottomSheet(
        navController: NavController?,
        previewThumb: String? = null,
    ) {
        // A thumb "a b" becomes "?extra_current_canvas_preview_thumb=a%20b" after encoding. A null
        // thumb gives an empty query, so the plain canvas_resize link is used.
        val query = previewThumb?.let { "?extra_current_canvas_preview_thumb=${Uri.encode(it)}" } ?: ""
        navController?.navigate(Uri.parse("storiesedit.com://editor/canvas_resize$query"))
    }

    fun openStickers(navController: NavController?, navState: Bundle? = null) {
        navController?.navigate(Uri.parse("storiesedit.com://editor/stickers"))
    }

    fun presentUpgradeOptionsFrom(navController: NavController?, source: String) {
        navController?.navigate(Uri.parse("storiesedit.com://upgrade?key=type&source=${source}"))
    }
}
