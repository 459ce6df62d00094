/*
 * Builds one preview thumbnail string per requested canvas size through the editor page and
 * delivers them to the callback in request order. Each finished resize sends an indexed result
 * into a broadcast channel, and a flow subscribed to that channel gathers results into a shared
 * list. When the list holds one result per size, the callback runs on the main dispatcher and the
 * channel is closed. Each call clears the list and replaces the channel.
 */
package com.talsalio.storiesedit.features.editor

import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.features.editor.pages.FragmentEditorPage
import com.talsalio.storiesedit.model.CanvasSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class ThumbResizer(
    private val scope: CoroutineScope,
    private val callback: (List<String>) -> Unit
) {
    data class Page(val index: Int, val desiredSize: CanvasSize)
    data class ResizeResult(val index: Int, val thumb: String)

    private val product = mutableListOf<ResizeResult>()

    private lateinit var channel: BroadcastChannel<ResizeResult>

    private val result: Flow<ResizeResult> = flow {
        /**
         * Collecting before the first resizeThumbs call emits nothing, because the channel is only
         * created there.
         */
        if (::channel.isInitialized) {
            channel.openSubscription().consumeEach { emit(it) }
        }
    }


    fun resizeThumbs(editor: FragmentEditorPage?, sizes: List<CanvasSize>) {
        // With no editor the callback still fires, with an empty list.
        if (editor == null) {
            callback.invoke(emptyList())
            return
        }

        val pages = sizes.mapIndexed { idx, size -> Page(idx, size) }
        product.clear()
        channel = BroadcastChannel(pages.size)

        scope.launch {
            scope.async {
                val jobs = List(pages.size) { idx ->
                    scope.launch {
                        val page = pages[idx]
                        Logger.d("resizer", "starting page=${page.index}")

                        editor.resizeFrameForPreview(page.desiredSize) {
                            Logger.d("resizer", "finishing index=${page.index}")
                            scope.launch {
                                // The thumbnail string is the receiver of the completion lambda,
                                // and it is paired with the page's index.
                                channel.send(ResizeResult(page.index, this@resizeFrameForPreview))
                            }
                        }
                    }
                }

                // Collection lasts until the channel is closed, so the joins below wait for that
                // close.
                result.collect { resizeResult ->
                    product.add(resizeResult)

                    if (product.size == pages.size) {
                        scope.launch(Dispatchers.Main) {
                            // Results may arrive out of order, so arrivals with indexes 2, 0, 1
                            // are sorted back to 0, 1, 2 before the thumbs are taken.
                            callback.invoke(product.sortedBy { v -> v.index }.map { v -> v.thumb })
                            try {
                                channel.close()
                            } catch (e: Exception) {

                            }
                        }
                    }
                }

                jobs.forEach { it.join() }
            }.await()

        }
    }

}
