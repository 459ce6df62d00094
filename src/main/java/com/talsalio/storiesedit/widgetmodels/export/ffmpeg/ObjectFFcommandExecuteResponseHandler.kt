/*
 * Logs each FFmpeg command callback under this object's class name: error level for failure and
 * finish, info for success, debug for progress, and nothing on start.
 */
package com.talsalio.storiesedit.widgetmodels.export.ffmpeg

import com.talsalio.storiesedit.Logger

object ObjectFFcommandExecuteResponseHandler : FFcommandExecuteResponseHandler {
    private val TAG: String by lazy { ObjectFFcommandExecuteResponseHandler::class.java.simpleName }

    override fun onFailure(s: String) {
        Logger.e(TAG, "Video process onFailure! $s")
    }

    override fun onSuccess(s: String) {
        Logger.i(TAG, "Video process onSuccess! $s")
    }

    override fun onProgress(s: String) {
        Logger.d(TAG, "Video process onProgress! $s")
    }

    override fun onStart() {
    }

    override fun onFinish() {
        Logger.e(TAG, "Video onFinish finish!")
    }
}
