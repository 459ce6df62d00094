/*
 * Maps share labels to the package names of their target apps, and checks through PackageManager
 * whether a package is installed.
 */
package com.talsalio.storiesedit.features.editor.share

import android.content.Context
import android.content.pm.PackageManager

object ShareType {
    const val PKG_TIKTOK = "com.zhiliaoapp.musically"
    const val PKG_TIKTOK_GO = "com.zhiliaoapp.musically.go"
    const val PKG_INSTAGRAM = "com.instagram.android"
    const val PKG_SNAPCHAT = "com.snapchat.android"
    const val PKG_TALSALIO = "com.talsalio.android"

    const val NONE = "none"
    const val TIKTOK = "TikTok"
    const val INSTAGRAM = "Instagram"
    const val SNAPCHAT = "Snapchat"
    const val GALLERY = "Device"
    const val TALSALIO = "Talsalio"

    /**
     * TIKTOK prefers the Go package when it is installed and otherwise uses the main package.
     * GALLERY, NONE and any unknown label get an empty string.
     */
    fun getPackageNameFromSharetype(shareType: String, context: Context) = when (shareType) {
        TIKTOK -> {
            when (isAppInstalled(PKG_TIKTOK_GO, context)) {
                true -> PKG_TIKTOK_GO
                else -> PKG_TIKTOK
            }
        }
        INSTAGRAM -> PKG_INSTAGRAM
        SNAPCHAT -> PKG_SNAPCHAT
        TALSALIO -> PKG_TALSALIO
        else -> ""
    }

    fun isAppInstalled(pkgName: String, context: Context): Boolean {
        val pm: PackageManager = context.packageManager
        return try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, and that
            // case is reported as not installed.
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
