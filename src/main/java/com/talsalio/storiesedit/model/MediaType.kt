package com.talsalio.storiesedit.model

/**
 * What a media slot holds; value is the form stored in Media.mediaType.
 */
enum class MediaType(val value: String) {
    ADD("add"),
    IMAGE("image"),
    VIDEO("video")
}
