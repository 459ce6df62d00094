/*
 * Turns one editor page into an exported file and adds its path to the caller's image or video
 * list. The frame view is first prepared for export. When its listener fires, a coroutine on the
 * activity's lifecycle scope writes the file, ends export mode and passes both lists to the
 * callback.
 */
package com.talsalio.storiesedit.features.editor

import androidx.lifecycle.lifecycleScope
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.features.editor.pages.FragmentEditorPage
import com.talsalio.storiesedit.widgetmodels.listeners.ExportFrameListener
import com.talsalio.storiesedit.widgets.FrameView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun saveStoryUriCoroutine(
    activity: StoriesEditorActivity,
    page: FragmentEditorPage,
    isVideo: Boolean,
    videos: MutableList<String>,
    images: MutableList<String>,
    cb: (List<String>, List<String>) -> Unit
): Unit = with(activity) {
    page.frameView.getViewForExport(true, lifecycleScope, object : ExportFrameListener {
        override fun onExport(frameView: FrameView) {
            lifecycleScope.launch {
                val file =
                    getExportTemplateFile(activity, frameView, isVideo)
                delay(10L)
                page.frameView.exportFinished()
                // A null file adds no path, but the callback below still runs with the lists as
                // they were.
                if (file != null) {
                    if (isVideo) {
                        videos.add(file.absolutePath)
                    } else {
                        images.add(file.absolutePath)
                    }
                }
                Logger.d("saveStoryUri -- images=${images.size}, videos=${videos.size}")
                cb(images, videos)
            }
        }

    })
}
