// Stand-in for com.arthenica.mobileffmpeg.FFmpeg of mobile-ffmpeg (not served here, and native):
// execute runs the machine's ffmpeg (Debian's /usr/bin/ffmpeg) with the same arguments and keeps
// its exit code and output for getLastReturnCode and getLastCommandOutput.
package com.arthenica.mobileffmpeg

import java.io.File

object FFmpeg {

    @Volatile
    private var lastReturnCode = 0

    @Volatile
    private var lastCommandOutput = ""

    @JvmStatic
    fun execute(arguments: Array<String>): Int {
        val process = ProcessBuilder(listOf("ffmpeg") + arguments)
            .redirectErrorStream(true)
            .redirectInput(File("/dev/null"))
            .start()
        val output = process.inputStream.bufferedReader().use { it.readText() }
        val returnCode = process.waitFor()
        lastCommandOutput = output
        lastReturnCode = returnCode
        return returnCode
    }

    @JvmStatic
    fun getLastReturnCode(): Int = lastReturnCode

    @JvmStatic
    fun getLastCommandOutput(): String = lastCommandOutput

    /** Debian's ffmpeg is not mobile-ffmpeg's LTS build. */
    @JvmStatic
    fun isLTSBuild(): Boolean = false
}
