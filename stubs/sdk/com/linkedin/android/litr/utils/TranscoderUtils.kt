// Stand-in for com.linkedin.android.litr.utils.TranscoderUtils of LiTr (LiTr needs a device's
// media codecs, which Robolectric lacks): reads the track's bit rate with the machine's ffprobe.
package com.linkedin.android.litr.utils

import com.linkedin.android.litr.io.MediaExtractorMediaSource
import java.io.File

object TranscoderUtils {

    /** The bit rate of track [sourceTrack] in bits per second, or -1 when ffprobe finds none. */
    @JvmStatic
    fun estimateVideoTrackBitrate(mediaSource: MediaExtractorMediaSource, sourceTrack: Int): Int {
        val trackBitrate = probe(mediaSource.path, "-select_streams", "$sourceTrack", "-show_entries", "stream=bit_rate")
        val bitrate = trackBitrate?.toLongOrNull() ?: probe(mediaSource.path, "-show_entries", "format=bit_rate")?.toLongOrNull()
        return bitrate?.toInt() ?: -1
    }

    /** Runs ffprobe on [path] and answers the first value it prints, or null. */
    internal fun probe(path: String, vararg arguments: String): String? {
        val process = ProcessBuilder(listOf("ffprobe", "-v", "error") + arguments + listOf("-of", "default=nw=1:nk=1", path))
            .redirectErrorStream(true)
            .redirectInput(File("/dev/null"))
            .start()
        val output = process.inputStream.bufferedReader().use { it.readText() }
        return if (process.waitFor() == 0) output.lineSequence().firstOrNull()?.trim() else null
    }
}
