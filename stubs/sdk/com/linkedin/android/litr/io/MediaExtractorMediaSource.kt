// Stand-in for com.linkedin.android.litr.io.MediaExtractorMediaSource of LiTr (LiTr needs a
// device's media codecs, which Robolectric lacks): names the local file that the machine's
// ffmpeg and ffprobe read; a content:// source is first copied into the cache directory.
package com.linkedin.android.litr.io

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class MediaExtractorMediaSource(context: Context, uri: Uri) {

    internal val path: String = if (uri.scheme == null || uri.scheme == "file") {
        uri.path ?: throw IOException("No path in $uri")
    } else {
        val copy = File.createTempFile("litr-source", null, context.cacheDir)
        val input = context.contentResolver.openInputStream(uri) ?: throw IOException("Cannot open $uri")
        input.use { source -> FileOutputStream(copy).use { source.copyTo(it) } }
        copy.absolutePath
    }
}
