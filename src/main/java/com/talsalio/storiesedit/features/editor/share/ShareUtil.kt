/*
 * Opens an app or its store page only when ShareType.isAppInstalled reports the package missing:
 * it starts the package's launcher intent if one exists, otherwise calls launchPlayStore, and
 * returns true; an installed package returns false untouched.
 */
package com.talsalio.storiesedit.features.editor.share

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.talsalio.storiesedit.extensions.launchPlayStore

object ShareUtil {
	fun launchPlayStoreIfAppNotInstalled(context: Context, pkgName: String): Boolean = when {
		ShareType.isAppInstalled(pkgName, context).not() -> {
			try {
				when (val launchIntent: Intent? = context.packageManager
					.getLaunchIntentForPackage(pkgName)) {
					null -> pkgName.launchPlayStore(context)
					else -> {
						launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
						context.startActivity(launchIntent)
					}
				}
				true
			} catch (e: PackageManager.NameNotFoundException) {
				false
			}
		}
		else -> false
	}
}
