package com.talsalio.storiesedit.features.editor

/**
 * Invokes cb directly in the calling coroutine, with no dispatcher change.
 */
private suspend fun StoriesEditorActivity.StoriesEditorVideoExportFinish(cb: () -> Unit) = cb()
