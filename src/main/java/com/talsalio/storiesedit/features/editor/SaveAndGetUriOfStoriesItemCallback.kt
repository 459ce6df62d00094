package com.talsalio.storiesedit.features.editor

import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.features.editor.share.model.TemplateVideo
import com.talsalio.storiesedit.utility.FileUtils

class SaveAndGetUriOfStoriesItemCallback(
    private val index: Int,
    private val activity: StoriesEditorActivity,
    private val images: MutableList<String>,
    private val videos: MutableList<TemplateVideo>,
    private val cb: (List<String>, List<TemplateVideo>) -> Unit
) : (List<String>, List<String>) -> Unit {

    override fun invoke(i: List<String>, v: List<String>) {
        images.addAll(i)
        // Each raw video path gets its own newly generated .mp4 export path.
        videos.addAll(v.map {
            // Each raw video path is paired with a newly generated .mp4 export path.
            TemplateVideo(FileUtils.getExportVideoPath(".mp4"), it)
        })
        // Each page reports one file; the lists are forwarded once every page has reported, in
        // whatever order their exports finish (a video page finishes after the image pages).
        if (images.size + videos.size == activity.getAllPages().size) {
            Logger.d("saveAndGetUriOfStories -- images=${images.size}, videos=${videos.size}")
            cb(images, videos)
        }
    }
}
