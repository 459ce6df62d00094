package com.talsalio.storiesedit.widgetmodels.export.ffmpeg

import android.media.MediaMetadataRetriever

/**
 * Reads one metadata value and releases the retriever; returns null on any failure.
 */
internal fun MediaMetadataRetriever.get(key: Int): String? {
    // The value is read before release, so each retriever serves exactly one lookup.
    return try {
        val value = this.extractMetadata(key)
        this.release()
        value
    } catch (e: Exception) {
        runCatching { this.release() }
        null
    }
}
