/*
 * Callbacks for reporting the outcome and progress of an FFmpeg command run.
 */
package com.talsalio.storiesedit.widgetmodels.export.ffmpeg

interface FFcommandExecuteResponseHandler {

    fun onSuccess(message: String)
    fun onProgress(message: String)
    fun onFailure(message: String)
    fun onStart()
    fun onFinish()
}
