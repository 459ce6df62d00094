/*
 * Declares one share-data lookup per destination; each takes the exported image paths first and
 * the exported video paths second, and returns a ShareInfo.
 */
package com.talsalio.storiesedit.features.editor.share.repository

import com.talsalio.storiesedit.features.editor.share.model.ShareInfo

interface ShareRepository {

    fun getInstagramShareInfo(exportedImages: List<String>, exportedVideos: List<String>) : ShareInfo
    fun getPhoneShareInfo(exportedImages: List<String>, exportedVideos: List<String>): ShareInfo
    fun getTalsalioShareInfo(exportedImages: List<String>, exportedVideos: List<String>): ShareInfo
    fun getSnapchatShareInfo(exportedImages: List<String>, exportedVideos: List<String>): ShareInfo
    fun getTiktokShareInfo(exportedImages: List<String>, exportedVideos: List<String>): ShareInfo

}
