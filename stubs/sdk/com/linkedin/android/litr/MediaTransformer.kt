// Stand-in for com.linkedin.android.litr.MediaTransformer of LiTr (LiTr needs a device's media
// codecs, which Robolectric lacks): transform does the same job with the machine's ffmpeg
// (Debian's /usr/bin/ffmpeg) on a worker thread. A null target format passes that track through
// unchanged, as LiTr does; a video format is encoded to its size and bit rate. Start, progress,
// completion, cancellation and errors reach the listener on the main thread.
package com.linkedin.android.litr

import android.content.Context
import android.media.MediaFormat
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.linkedin.android.litr.io.MediaExtractorMediaSource
import com.linkedin.android.litr.utils.TranscoderUtils
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Each transform in this stub runs ffmpeg and writes MP4. It ignores videoFilters, which LiTr
 * applies to the video, and reports null track infos where LiTr gives per-track statistics. A
 * video target must be AVC or HEVC, or the job ends in onError, and audio targets always become
 * AAC. Progress is ffmpeg's out_time_us divided by the probed duration, sent once it has grown by
 * at least 1/granularity, or on every update if granularity is 0 or less. For example, granularity
 * 10 gives steps near 0.1, 0.2 and so on. With no duration, only the final 1.0 arrives. Jobs run
 * one at a time on a single worker thread.
 */
class MediaTransformer(context: Context) {

    private val context: Context = context.applicationContext ?: context
    private val mainHandler = Handler(Looper.getMainLooper())
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val jobs = ConcurrentHashMap<String, Job>()

    private inner class Job(val id: String, val listener: TransformationListener) {
        @Volatile
        var process: Process? = null
        @Volatile
        var cancelled = false
        var future: Future<*>? = null
    }

    fun transform(
        requestId: String,
        inputUri: Uri,
        outputFilePath: String,
        targetVideoFormat: MediaFormat?,
        targetAudioFormat: MediaFormat?,
        listener: TransformationListener,
        granularity: Int,
        videoFilters: List<Any>?
    ) {
        val job = Job(requestId, listener)
        jobs[requestId] = job
        job.future = executor.submit(Runnable { run(job, inputUri, outputFilePath, targetVideoFormat, targetAudioFormat, granularity) })
    }

    fun cancel(requestId: String) {
        val job = jobs.remove(requestId) ?: return
        job.cancelled = true
        job.process?.destroy()
        job.future?.cancel(false)
        mainHandler.post { job.listener.onCancelled(job.id, null) }
    }

    fun release() {
        jobs.keys.toList().forEach { cancel(it) }
        executor.shutdown()
    }

    private fun run(job: Job, inputUri: Uri, outputFilePath: String, videoFormat: MediaFormat?, audioFormat: MediaFormat?, granularity: Int) {
        if (job.cancelled) return
        mainHandler.post { job.listener.onStarted(job.id) }
        val log = File.createTempFile("litr-ffmpeg", ".log", context.cacheDir)
        try {
            val input = MediaExtractorMediaSource(context, inputUri).path
            val durationMicros = TranscoderUtils.probe(input, "-show_entries", "format=duration")
                ?.toDoubleOrNull()?.let { (it * 1_000_000).toLong() }
            val command = listOf("ffmpeg", "-y", "-nostats", "-progress", "pipe:1", "-i", input) +
                videoArguments(videoFormat) + audioArguments(audioFormat) + listOf("-f", "mp4", outputFilePath)
            val process = ProcessBuilder(command)
                .redirectError(log)
                .redirectInput(File("/dev/null"))
                .start()
            job.process = process
            if (job.cancelled) process.destroy()

            var reported = 0f
            process.inputStream.bufferedReader().useLines { lines ->
                lines.forEach { line ->
                    val outTime = line.substringAfter("out_time_us=", "").toLongOrNull()
                    if (outTime != null && durationMicros != null && durationMicros > 0) {
                        val progress = (outTime.toFloat() / durationMicros).coerceIn(0f, 1f)
                        if (granularity <= 0 || progress - reported >= 1f / granularity) {
                            reported = progress
                            mainHandler.post { job.listener.onProgress(job.id, progress) }
                        }
                    }
                }
            }
            val exitCode = process.waitFor()
            if (job.cancelled) return
            jobs.remove(job.id)
            if (exitCode == 0) {
                mainHandler.post {
                    job.listener.onProgress(job.id, 1f)
                    job.listener.onCompleted(job.id, null)
                }
            } else {
                val cause = IOException("ffmpeg exited with $exitCode: ${log.readLines().takeLast(5).joinToString("\n")}")
                mainHandler.post { job.listener.onError(job.id, cause, null) }
            }
        } catch (e: Exception) {
            if (job.cancelled) return
            jobs.remove(job.id)
            mainHandler.post { job.listener.onError(job.id, e, null) }
        } finally {
            log.delete()
        }
    }

    private fun videoArguments(format: MediaFormat?): List<String> {
        if (format == null) return listOf("-c:v", "copy")
        val encoder = when (format.getString(MediaFormat.KEY_MIME)) {
            MediaFormat.MIMETYPE_VIDEO_AVC -> "libx264"
            MediaFormat.MIMETYPE_VIDEO_HEVC -> "libx265"
            else -> throw IllegalArgumentException("No encoder for ${format.getString(MediaFormat.KEY_MIME)}")
        }
        val arguments = mutableListOf("-c:v", encoder, "-pix_fmt", "yuv420p")
        if (format.containsKey(MediaFormat.KEY_WIDTH) && format.containsKey(MediaFormat.KEY_HEIGHT)) {
            arguments += listOf("-vf", "scale=${format.getInteger(MediaFormat.KEY_WIDTH)}:${format.getInteger(MediaFormat.KEY_HEIGHT)}")
        }
        if (format.containsKey(MediaFormat.KEY_BIT_RATE) && format.getInteger(MediaFormat.KEY_BIT_RATE) > 0) {
            arguments += listOf("-b:v", "${format.getInteger(MediaFormat.KEY_BIT_RATE)}")
        }
        if (format.containsKey(MediaFormat.KEY_I_FRAME_INTERVAL)) {
            arguments += listOf("-force_key_frames", "expr:gte(t,n_forced*${format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL)})")
        }
        return arguments
    }

    private fun audioArguments(format: MediaFormat?): List<String> {
        if (format == null) return listOf("-c:a", "copy")
        val arguments = mutableListOf("-c:a", "aac")
        if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
            arguments += listOf("-b:a", "${format.getInteger(MediaFormat.KEY_BIT_RATE)}")
        }
        return arguments
    }
}
