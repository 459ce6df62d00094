/*
 * Mutable record of a media path, selection flag, video flag and duration text.
 */
package com.talsalio.storiesedit.model

data class MediaModel(
        var mediaPath: String? = null,
        var isSelected: Boolean = false,
        var isVideo: Boolean = false,
        var dur: String? = null)
