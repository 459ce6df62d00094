/*
 * Exports a list of video widgets concurrently and runs a completion callback on the main
 * dispatcher once all have reported. exportFrame starts one coroutine per widget. Each widget's
 * ExportListener sends its index into a broadcast channel, and a subscriber collects those indices
 * into product until the count matches, then invokes callback and closes the channel. result
 * mirrors those indices to outside collectors.
 */
package com.talsalio.storiesedit.widgets

import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.widgetmodels.listeners.ExportListener
import com.talsalio.storiesedit.widgetmodels.media.video.VideoMediaWidget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class FrameExporter(val isExport: Boolean, val scope: CoroutineScope, val callback: () -> Unit) {

    data class Widget(val index: Int, val videoMediaWidget: VideoMediaWidget)
    data class ExportFrameResult(val index: Int)

    private lateinit var channel: BroadcastChannel<ExportFrameResult>
    val product = mutableListOf<ExportFrameResult>()

    val result: Flow<ExportFrameResult> = flow {
        /**
         * Checked at collection time, so collecting before any non-empty exportFrame yields an
         * empty flow.
         */
        if (!this@FrameExporter::channel.isInitialized) return@flow
        channel.run {
            val subscription = openSubscription()
            try {
                for (item in subscription)
                    emit(item)
            } finally {
                subscription.cancel()
            }
        }
    }

    fun exportFrame(videoWidgets: List<VideoMediaWidget>) {
        val pages = videoWidgets.mapIndexed { index, videoMediaWidget -> Widget(index, videoMediaWidget) }
        if (pages.isEmpty()) {
            scope.launch(Dispatchers.Main) { callback() }
            return
        }
        // Capacity equals the widget count, so every result can be buffered without suspending a
        // sender.
        channel = BroadcastChannel(pages.size)
        scope.launch {
            // Collect inside a separate async and wait for it
            scope.async {
                // Opened before the widget jobs start because a broadcast channel delivers only to
                // subscriptions already open when an item is sent.
                val subscription = channel.openSubscription()
                // launches coroutines for each widget
                val jobs = pages.indices.map { i ->
                    scope.launch {
                        val widget = pages[i]
                        Logger.d("FrameExporter", "starting page=${widget.index}")
                        widget.videoMediaWidget.onExport(isExport, object : ExportListener {
                            override fun onExport() {
                                // send suspends, so the listener callback launches a coroutine for
                                // it.
                                scope.launch {
                                    channel.send(ExportFrameResult(widget.index))
                                }
                            }
                        })
                    }
                }
                // get the products
                subscription.consumeEach { item ->
                    product += item
                    // Completion is by count: with three widgets, the third received result
                    // triggers the callback.
                    if (product.size == pages.size) {
                        scope.launch(Dispatchers.Main) {
                            callback()
                            try {
                                // Closing ends the consumeEach loop and any result collectors,
                                // letting the joins below run.
                                channel.close()
                            } catch (ignored: Exception) {

                            }
                        }
                    }
                }
                jobs.forEach { it.join() }
            }.await()
        }
    }
}
