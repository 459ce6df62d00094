/*
 * Builds FFmpeg argument lists that stack several looping videos onto a transparent background
 * video, put the overlay input on top, mix their audio and encode a fixed-length export.
 * prepareOverlayCommands numbers its videos from input 2 because it expects the inputs added by
 * prepareBackgroundAndOverlayInputCommands to come first: the transparent video as input 0 and the
 * overlay as input 1. prepareExportCommands and prepareExportFileCommands supply the encoding
 * options and the output path. Inside prepareOverlayCommands the running filter label is kept in
 * mPreviousOutput, so each video chain is overlaid on the result of the one before it.
 */
package com.talsalio.storiesedit.widgetmodels.export.ffmpeg

import android.content.Context
import android.text.TextUtils
import com.talsalio.storiesedit.model.Media
import com.talsalio.storiesedit.widgetmodels.export.data.CropData
import com.talsalio.storiesedit.widgetmodels.export.data.ScaleData
import com.talsalio.storiesedit.widgetmodels.utils.DeviceUtils

class FFmpegCommandUtils(var context: Context) {

    private val TAG: String by lazy { FFmpegCommandUtils::class.java.simpleName }

    companion object {

        const val CROP_OVERLAY_PREFIX = "cropped"
        const val OUT_OVERLAY_PREFIX = "overlay"
        const val LOOP_OVERLAY_PREFIX = "looped"
        const val SCALE_OVERLAY_PREFIX = "scaled"
        const val AUDIO_PREFIX = "audio"
        const val SEPARATOR = ";"
        const val RECORD_LENGTH_IN_MILLIS = 15000
        const val RECORD_LENGTH_IN_SECONDS = 15
        const val LOOP_VIDEO_CYCLE = 150
        /**
         * Twice the record length, 30; getAudioLoopCommand uses it as the aloop count and,
         * multiplied by AUDIO_RATE, as the loop size in samples (30 * 48000 = 1440000).
         */
        const val LOOP_AUDIO_CYCLE = RECORD_LENGTH_IN_SECONDS * 2
        const val AUDIO_RATE = 48000
        const val RAM_BUFFER_SIZE_IN_MB = "1M"
        const val FPS = 30
    }

    /**
     * Label of the latest video chain output in the filter graph. prepareOverlayCommands resets it
     * to [0:v] and getVideoOverlayCommands advances it, so it must not be read before
     * prepareOverlayCommands runs.
     */
    private lateinit var mPreviousOutput: String

    /**
     * Turns a still image into a one-second yuv420p video: -loop 1 repeats the single frame and -t
     * 1 stops it after one second; the string is split on spaces into separate arguments.
     */
    fun prepareVideoCacheCommands(inputImagePath: String, outputVideoPath: String): ArrayList<String> {

        val command = "-loop 1 -t 1 -i $inputImagePath -filter_complex concat=n=1:v=1:a=0,format=yuv420p[v] -map [v] -preset ultrafast $outputVideoPath"
        return command.split(" ").toList() as ArrayList<String>
    }

    fun prepareBackgroundAndOverlayInputCommands(overlayPath: String, transparentVideoOverlayPath: String): List<String> {

        VideoUtils.createTransparentVideoCache(context)
        val commands = mutableListOf<String>()
        // An option placed before an -i applies to that next input, here the transparent video.
        commands += listOf("-r", "$FPS")
        commands += getInputCommand(transparentVideoOverlayPath)
        commands += getInputCommand(overlayPath)

        commands += listOf("-ss", "0")

        return commands
    }

    fun prepareExportCommands(): List<String> {

        val commands = mutableListOf<String>()
        commands += prepareVideoCacheCommands()
        commands += prepareMaxDurationCommands()
        commands += prepareExportSpeedCommands()

        return commands
    }

    /**
     * Returns the per-video input arguments, then -filter_complex with the whole graph as one
     * argument, then -map for [outVideo] and for the audio label when there is audio. Index i of
     * each of the four lists describes video i, so all four lists need at least as many entries as
     * videoMediaList.
     */
    fun prepareOverlayCommands(videoMediaList: ArrayList<Media>, cropDataList: ArrayList<CropData>, scaleDataList: ArrayList<ScaleData>, videoMuteList: ArrayList<Boolean>): List<String> {

        val commands = mutableListOf<String>()
        val commands2 = mutableListOf<String>("-filter_complex")
        val commands3 = mutableListOf<String>()
        var index = 0
        var mixedAudioName = ""
        val audioArray = HashMap<String, Boolean>(videoMediaList.size)
        var filterCommand = ""
        // The chain starts on the transparent background, input 0, so the first video is overlaid
        // on it.
        mPreviousOutput = "[0:v]"

        for (videoMedia in videoMediaList) {

            // -stream_loop only affects the -i that follows it, so it is added right before each
            // video input.
            commands += listOf("-stream_loop", "$LOOP_VIDEO_CYCLE")
            commands += getInputCommand(videoMedia.imageData!!)

            if (!DeviceUtils.isSamsungDevice()) {
                commands += emptyArray<String>()
            }

            // Each chain is prefixed with a separator, and the leading one is stripped after the
            // loop; the last video also appends the final overlay that produces [outVideo].
            filterCommand += SEPARATOR
            filterCommand += getVideoOverlayCommands(videoMedia.imageData!!, mPreviousOutput, index, cropDataList[index], scaleDataList[index], videoMuteList[index], audioArray, videoMediaList.size == index + 1)
            index++
        }

        filterCommand = filterCommand.removePrefix(SEPARATOR)

        // audioArray maps each audio label to whether that video has an audio track. A single
        // track is mapped directly; several are joined, e.g.
        // [audio0][audio2]amix=inputs=2[audioOut]. Labels follow HashMap iteration order, not
        // video order.
        if (audioArray.containsValue(true)) {

            val mixAudioList = mutableListOf<String>()

            for (filter in audioArray) {

                if (!TextUtils.isEmpty(filter.key) && filter.value) {

                    mixAudioList += filter.key
                }
            }

            when {
                mixAudioList.size == 1 -> {

                    mixedAudioName = mixAudioList[0]
                }
                mixAudioList.size > 1 -> {

                    var audioFilter = ""
                    for (audioMix in mixAudioList) {

                        audioFilter += audioMix
                    }

                    audioFilter = audioFilter.plus("amix=inputs=${mixAudioList.size}[audioOut]")
                    filterCommand += SEPARATOR + audioFilter
                    mixedAudioName = "[audioOut]"
                }
            }
        }

        commands3 += filterCommand

        commands3 += listOf("-map", "[outVideo]")

        // With no audio track only [outVideo] is mapped, so the export has no audio stream.
        if (audioArray.containsValue(true) && !TextUtils.isEmpty(mixedAudioName)) {

            commands3 += listOf("-map", mixedAudioName)
        }

        val list: MutableList<String> = ArrayList()

        list += commands
        list += commands2
        list += commands3

        return list
    }

    /**
     * Video i is input i + 2. For index 0, scale 720x1280, empty crop, zero offsets and an audio
     * track this gives
     * [2:v]scale=720:1280[scaled0];[0:v][scaled0]overlay=0:0[overlay0];[overlay0]loop=-1[looped0];[2:a]volume=1,asetrate=48000,aloop=30:size=1440000[audio0].
     * When imageOverlay is true it also appends ;[looped0][1:v]overlay=0:0[outVideo].
     */
    private fun getVideoOverlayCommands(videoPath: String, previousOutput: String, index: Int, cropData: CropData, scaleData: ScaleData, isMute: Boolean, audioArray: HashMap<String, Boolean>, imageOverlay: Boolean): String {

        var filterCommand: String

        val scaleOutOverlayName = getScaledOutOverlayName(index)
        var cropOutOverlayName = getCroppedOutOverlayName(index)
        val tempOutOverlayName = getTempOutOverlayName(index)
        val loopOutOverlayName = getLoopedOutOverlayName(index)
        val audioName = getAudioName(index)
        val indexWithBaseIndex = index + 2

        filterCommand = "[$indexWithBaseIndex:v]" + getScaleCommand(scaleData) + scaleOutOverlayName + SEPARATOR

        // An empty crop skips the crop filter and reuses the scaled label, so the scaled output
        // feeds the overlay directly.
        if (cropData.isEmpty()) {

            cropOutOverlayName = scaleOutOverlayName
            filterCommand += ""
        } else {

            filterCommand += scaleOutOverlayName + getCropCommand(cropData) + cropOutOverlayName + SEPARATOR
        }

        filterCommand += "$previousOutput$cropOutOverlayName" + getOverlayCommand(cropData) + tempOutOverlayName
        filterCommand += SEPARATOR + tempOutOverlayName + "loop=-1" + loopOutOverlayName

        // Audio is wired in only when the file has an audio track; otherwise the label is stored
        // as false and prepareOverlayCommands leaves it out of the mix.
        if (VideoUtils.doesVideoHaveAudioTrack(videoPath)) {

            val volumeCommand = "[$indexWithBaseIndex:a]" + getVolumeCommand(isMute)

            filterCommand += SEPARATOR + volumeCommand + getAudioLoopCommand() + audioName
            audioArray[audioName] = true

        } else {
            audioArray[audioName] = false
        }
        // Advances the shared label so the next video is overlaid on this chain's output.
        mPreviousOutput = loopOutOverlayName

        return filterCommand + if (imageOverlay) "$SEPARATOR$mPreviousOutput[1:v]overlay=0:0[outVideo]" else ""
    }

    /**
     * Muting uses volume=0 instead of dropping the stream, so the track still takes part in the
     * mix.
     */
    private fun getVolumeCommand(isMute: Boolean): String {
        var muteValue = 1
        if (isMute) {
            muteValue = 0
        }
        return "volume=$muteValue"
    }

    private fun getScaleCommand(scaleData: ScaleData): String {
        return "scale=${scaleData.width}:${scaleData.height}"
    }

    private fun getCropCommand(cropData: CropData): String {
        return "crop=${cropData.width}:${cropData.height}:${cropData.x}:${cropData.y}"
    }

    private fun getOverlayCommand(cropData: CropData): String {
        return "overlay=${cropData.overlayX}:${cropData.overlayY}"
    }

    /**
     * Encoding options: H.264 with -crf 1, yuv420p pixels and faststart, which moves the MP4 index
     * to the front of the file. Only the name is shared with the public two-argument overload.
     */
    private fun prepareVideoCacheCommands(): List<String> {

        val commands = mutableListOf<String>()
        commands += listOf("-movflags", "faststart", "-c:v", "libx264", "-crf", "1", "-pix_fmt", "yuv420p")
        return commands
    }

    private fun prepareMaxDurationCommands(): List<String> {

        val commands = mutableListOf<String>()
        // Caps the output at RECORD_LENGTH_IN_SECONDS, 15 seconds.
        commands += listOf("-t", "$RECORD_LENGTH_IN_SECONDS")
        return commands
    }

    private fun prepareExportSpeedCommands(): List<String> {

        val commands = mutableListOf<String>()
        commands += listOf("-threads", "2", "-preset", "ultrafast", "-r", "$FPS", "-qscale", "2")
        return commands
    }

    /**
     * Wraps the output path in a one-element list; FFmpeg reads a trailing path with no option
     * before it as the output file.
     */
    fun prepareExportFileCommands(outputVideoPath: String): List<String> {

        val commands = mutableListOf<String>()
        commands += listOf(outputVideoPath)
        return commands
    }

    private fun getCroppedOutOverlayName(index: Int) = "[$CROP_OVERLAY_PREFIX$index]"

    private fun getScaledOutOverlayName(index: Int) = "[$SCALE_OVERLAY_PREFIX$index]"

    private fun getLoopedOutOverlayName(index: Int) = "[$LOOP_OVERLAY_PREFIX$index]"

    private fun getTempOutOverlayName(index: Int) = "[$OUT_OVERLAY_PREFIX$index]"

    private fun getAudioName(index: Int) = "[${AUDIO_PREFIX}$index]"

    private fun getAudioLoopCommand() = ",asetrate=$AUDIO_RATE,aloop=${LOOP_AUDIO_CYCLE}:size=${LOOP_AUDIO_CYCLE * AUDIO_RATE}"

    private fun getInputCommand(input: String): Array<String> {
        return arrayOf("-i", input)
    }
}
