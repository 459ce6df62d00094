/*
 * Suspending activity extension that simply runs the given callback.
 */
package com.talsalio.storiesedit.features.editor

internal suspend fun StoriesEditorActivity.StoriesEditorVideoExportFinish(cb: () -> Unit) = cb()
