/*
 * Runs one video export as a WorkManager job. It rebuilds a list of Media objects from the JSON
 * strings in its input data, reads three required paths, and passes them all to
 * ExportVideoUtils.startVideoExport. The future returned by startWork stays pending until the
 * export callback reports success or failure, which completes it with the matching Result.
 * Progress and finish callbacks only log. A garbage-collection hint is requested at the start and
 * after each terminal callback.
 */
package com.talsalio.storiesedit.widgetmodels.export.worker

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.model.Media
import com.talsalio.storiesedit.utility.startSystemGC
import com.talsalio.storiesedit.widgetmodels.export.ExportVideoUtils
import com.talsalio.storiesedit.widgetmodels.export.ffmpeg.FFcommandExecuteResponseHandler
import java.lang.reflect.Type

class VideoExportWorker(private val ctx: Context, params: WorkerParameters) :
    ListenableWorker(ctx, params) {

    private val TAG by lazy { VideoExportWorker::class.java.simpleName }

    /**
     * These are the keys of the worker's input Data; the code that builds the request must write
     * its values under these exact names.
     */
    companion object {
        const val KEY_MEDIA_LIST = "key_media_list"
        const val KEY_IMAGE_OVERLAY_PATH = "key_image_overlay_path"
        const val KEY_TRANSPARENT_VIDEO_OVERLAY_PATH = "key_transparent_video_overlay_path"
        const val KEY_OUTPUT_PATH = "key_output_path"
    }

    override fun startWork(): ListenableFuture<Result> {
        return CallbackToFutureAdapter.getFuture {
            startSystemGC()
            val listMedia: ArrayList<Media> = ArrayList<Media>()
            // A missing media array leaves the list empty instead of failing.
            inputData.getStringArray(KEY_MEDIA_LIST)?.let {
                for (media in it) {
                    listMedia.add(
                        getJson(
                            media,
                            object : TypeToken<Media>() {}.type
                        )
                    )
                }
            }
            // All three paths are required, and a missing key throws here, inside the future's
            // resolver.
            val imageOutputPath = inputData.getString(KEY_IMAGE_OVERLAY_PATH)!!
            val videoOutputPath = inputData.getString(KEY_TRANSPARENT_VIDEO_OVERLAY_PATH)!!
            val outputPath = inputData.getString(KEY_OUTPUT_PATH)!!
            ExportVideoUtils().startVideoExport(ctx,
                listMedia,
                imageOutputPath,
                videoOutputPath,
                outputPath,
                object : FFcommandExecuteResponseHandler {
                    override fun onSuccess(message: String) {
                        Logger.i(TAG, "Video process onSuccess! $message")
                        startSystemGC()
                        // Setting the completer resolves the future that startWork returned, so
                        // the work is recorded as succeeded.
                        it.set(Result.success())
                    }

                    override fun onProgress(message: String) {
                        Logger.d(TAG, "Video process onProgress! $message")
                    }

                    override fun onFailure(message: String) {
                        Logger.e(TAG, "Video process onFailure! $message")
                        startSystemGC()
                        // Completing with failure ends this work as failed.
                        it.set(Result.failure())
                    }

                    override fun onStart() {

                    }

                    override fun onFinish() {
                        Logger.e(TAG, "Video onFinish finish!")
                        startSystemGC()
                    }
                })
        }
    }

    /**
     * Parses one JSON string into the given type with a new Gson instance. T is inferred from the
     * variable or parameter that receives the result.
     */
    inline fun <T> getJson(json: String?, typeToken: Type): T {
        return GsonBuilder().create().fromJson(json, typeToken)
    }

}
