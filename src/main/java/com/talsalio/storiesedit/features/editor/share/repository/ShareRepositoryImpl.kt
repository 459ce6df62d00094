/*
 * Builds a ShareInfo for each of five destinations. Each method passes the caller's image and
 * video lists through as given, passes null as the third argument and sets a fixed destination
 * label. No method reads state or can fail.
 */
package com.talsalio.storiesedit.features.editor.share.repository

import com.talsalio.storiesedit.features.editor.share.model.ShareInfo

class ShareRepositoryImpl  : ShareRepository {

    /**
     * The phone case is labelled "Device", which is not one of the keys ShareViewModel checks.
     * That view model reaches this method only through its else branch.
     */
    override fun getPhoneShareInfo(exportedImages: List<String>, exportedVideos: List<String>): ShareInfo = ShareInfo(
        exportedImages,
        exportedVideos,
        null,
        "Device"
    )

    override fun getTalsalioShareInfo(exportedImages: List<String>, exportedVideos: List<String>): ShareInfo = ShareInfo(
        exportedImages,
        exportedVideos,
        null,
        "Talsalio"
    )

    override fun getInstagramShareInfo(exportedImages: List<String>, exportedVideos: List<String>): ShareInfo = ShareInfo(
        exportedImages,
        exportedVideos,
        null,
        "Instagram"
    )

    override fun getSnapchatShareInfo(exportedImages: List<String>, exportedVideos: List<String>): ShareInfo = ShareInfo(
        exportedImages,
        exportedVideos,
        null,
        "Snapchat"
    )

    override fun getTiktokShareInfo(exportedImages: List<String>, exportedVideos: List<String>): ShareInfo = ShareInfo(
        exportedImages,
        exportedVideos,
        null,
        "TikTok"
    )
}
