/*
 * Turns path strings into Files and tests whether a file's absolute path starts with the video
 * cache directory; null gives false.
 */
@file:JvmName("VideoMediaWidgetKt")

package com.talsalio.storiesedit.widgetmodels.media.video

import com.talsalio.storiesedit.utility.FileUtils
import java.io.File

fun String.toFile() = File(this)

fun File?.isInVideoCache(): Boolean =
    this?.absolutePath?.startsWith(FileUtils.STORIESEDIT_VIDEO_CACHE_DIRECTORY) ?: false
