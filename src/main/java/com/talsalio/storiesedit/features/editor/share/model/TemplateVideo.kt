/*
 * Pairs a video URI string with a layer name; both properties stay mutable.
 */
package com.talsalio.storiesedit.features.editor.share.model

data class TemplateVideo(
    var uri: String,
    var layer: String
)
