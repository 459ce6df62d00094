/*
 * Collects one page's exported paths into the caller's lists, in the form used for template
 * videos, and then forwards both lists.
 */
package com.talsalio.storiesedit.features.editor

import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.features.editor.share.model.TemplateVideo
import com.talsalio.storiesedit.utility.FileUtils

class SaveAndGetUriOfStoriesCallback(
    private val images: MutableList<String>,
    private val videos: MutableList<TemplateVideo>,
    private val cb: (List<String>, List<TemplateVideo>) -> Unit
) : (List<String>, List<String>) -> Unit {

    override fun invoke(i: List<String>, v: List<String>) {
        images.addAll(i)
        // Each source video is paired with a new .mp4 export path, which is where its output is
        // written.
        videos.addAll(v.map {
            TemplateVideo(FileUtils.getExportVideoPath(".mp4"), it)
        })
        Logger.d("saveAndGetUriOfStories -- images=${images.size}, videos=${videos.size}")
        // This forwards on every call, so repeated calls pass the same lists with more entries
        // each time.
        cb(images, videos)
    }
}
