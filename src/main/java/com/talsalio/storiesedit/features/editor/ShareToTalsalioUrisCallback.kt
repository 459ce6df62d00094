/*
 * Finishes a share link and opens it. Image URIs are appended to the given StringBuilder as data
 * parameters. Video URIs for the exported videos come back through the callback passed to
 * ImageUtils.getVideoUris, and are appended there. The full string is then parsed into a VIEW
 * intent and started. The builder is mutated in place, so invoking this twice on one builder
 * appends the data again.
 */
package com.talsalio.storiesedit.features.editor

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.extensions.launchPlayStore
import com.talsalio.storiesedit.features.editor.share.model.ShareInfo
import com.talsalio.storiesedit.widgets.utils.ImageUtils

class ShareToTalsalioUrisCallback(private val activity: StoriesEditorActivity,
                          private val builder: StringBuilder, private val shareInfo: ShareInfo)
    : (List<Uri>) -> Unit {


    override fun invoke(uriImages: List<Uri>) {
        var addedImages = false
        if (uriImages.isNotEmpty()) {
            addedImages = true
            // Each URI string passes through ShareToTalsalioIdentity before joining, so images u1
            // and u2 become data=T(u1)&data=T(u2).
            val images = uriImages.map {
                it.toString()
            }.joinToString(separator = "&data=",
                    prefix = "data=",
                    transform = ShareToTalsalioIdentity)
            builder.append(images)
        }

        ImageUtils.getVideoUris(activity,
                shareInfo.exportedVideos, activity.lifecycleScope,
                { uriVideos: List<Uri> ->
                    if (uriVideos.isNotEmpty()) {
                        val videos: String = uriVideos.map {
                            it.toString()
                        }.joinToString(separator = "&data=",
                                prefix = if (addedImages) "&data=" else "data=",
                                transform = ShareToTalsalioItemIdentity)
                        builder.append(videos)
                    }
                    val url = builder.toString()
                    Logger.e(msg = url)
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(builder.toString())
                    try {
                        activity.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        //Talsalio isn't installed, show the Play Store
                        "com.talsalio.android".launchPlayStore(activity);
                    }
                })
    }
}
