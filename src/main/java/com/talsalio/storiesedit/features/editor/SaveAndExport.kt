/*
 * Builds files for the selected pages, then runs video export on them, and only after that shares
 * the images and videos with the given share type.
 */
package com.talsalio.storiesedit.features.editor

import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.features.editor.share.model.PageSelection

suspend fun saveAndExportJob(activity: StoriesEditorActivity, pages: PageSelection, shareType: String): Unit = with(activity) {
    generateStories(pages) { images, videos ->
        Logger.d("export - images=${images.size}, videos=${videos.size}")
        onVideoExport(pages, videos) {
            share(shareType, images, videos)
        }
    }
}
