/*
 * Runs FFmpeg commands through the mobile-ffmpeg library and reports the result to a
 * FFcommandExecuteResponseHandler. createVideoFromImage gets the still-image command from
 * FFmpegCommandUtils and passes it to executeCommand. executeCommand waits for FFmpeg.execute to
 * return, then turns the last return code into onSuccess or onFailure.
 */
package com.talsalio.storiesedit.widgetmodels.export.ffmpeg

import android.content.Context
import com.arthenica.mobileffmpeg.FFmpeg
import com.talsalio.storiesedit.Logger

class FFmpegUtils(private val context: Context) {

    private val TAG = FFmpegUtils::class.java.simpleName

    init {

        Logger.i(TAG, "FFmpeg is LTS Build =  ${FFmpeg.isLTSBuild()}")
    }

    fun createVideoFromImage(inputImagePath: String, outputVideoPath: String, handler: FFcommandExecuteResponseHandler) {

        executeCommand(FFmpegCommandUtils(context).prepareVideoCacheCommands(inputImagePath, outputVideoPath), handler)
    }

    /**
     * Serialises calls on this instance, so the last return code and output read after a run
     * belong to that run.
     */
    @Synchronized
    fun executeCommand(cmd: ArrayList<String>, handler: FFcommandExecuteResponseHandler) {

        try {

            Logger.e(TAG, "Command = ${cmd.toString()}")

            FFmpeg.execute(cmd.toTypedArray())

            val rc = FFmpeg.getLastReturnCode()
            val output = FFmpeg.getLastCommandOutput()

            // A return code of 0 is reported as success, 255 as cancellation, and any other value
            // as failure with the code and FFmpeg's output.
            if (rc == 0) {

                handler.onSuccess("Command execution completed successfully.")
            } else if (rc == 255) {

                handler.onFailure("Command execution cancelled by user.")
            } else {

                handler.onFailure(String.format("Command execution failed with rc=%d and output=%s.", rc, output))
            }
        } catch (exception: Exception) {

            exception.printStackTrace()
        }
    }
}
