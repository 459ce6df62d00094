package com.talsalio.storiesedit.features.editor

import com.talsalio.storiesedit.model.Media
import com.talsalio.storiesedit.utility.FileUtils

/**
 * Replaces the data of every non-empty media with a duplicated copy of its file.
 */
fun StoriesEditorActivity.duplicateMedias(medias: List<Media>) {
    // Empty medias keep their current data; only filled ones are replaced by a duplicated file.
    medias.forEach {
        if (!it.isEmpty()) {
            it.imageData = if (it.isVideo()) FileUtils.duplicateVideo(this, it.imageData)
            else FileUtils.duplicateImage(this, it.imageData)
        }
    }
}
