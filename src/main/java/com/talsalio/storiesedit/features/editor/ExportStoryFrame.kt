package com.talsalio.storiesedit.features.editor

import androidx.lifecycle.lifecycleScope
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.features.editor.pages.FragmentEditorPage
import com.talsalio.storiesedit.widgetmodels.listeners.ExportFrameListener
import com.talsalio.storiesedit.widgets.FrameView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun StoriesEditorActivity.exportStoryFrame(
    page: FragmentEditorPage,
    isVideo: Ref.BooleanRef,
    images: MutableList<String>,
    videos: MutableList<String>,
    cb: (List<String>, List<String>) -> Unit
) {
    page.frameView.getViewForExport(true, lifecycleScope, object : ExportFrameListener {
        override fun onExport(frameView: FrameView) {
            lifecycleScope.launch {
                // isVideo is read through a Ref here, so a change made after this call is still
                // seen.
                val file =
                    getExportTemplateFile(this@exportStoryFrame, frameView, isVideo.element)
                // A 10 ms pause comes between writing the file and exportFinished.
                delay(10L)
                page.frameView.exportFinished()
                // A null file adds nothing, but cb still runs, so the caller is notified either
                // way.
                if (file != null) {
                    if (isVideo.element) {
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
