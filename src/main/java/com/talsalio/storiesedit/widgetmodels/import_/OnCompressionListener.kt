/*
 * Callbacks for the start, completion, cancellation and failure of a video compression.
 */
package com.talsalio.storiesedit.widgetmodels.import_

interface OnCompressionListener {
    fun onCompressionStarted(id: String)
    fun onCompressionComplete(dstPath: String)
    fun onCompressionCancelled(id: String)
    fun onError(error:Throwable?)
}
