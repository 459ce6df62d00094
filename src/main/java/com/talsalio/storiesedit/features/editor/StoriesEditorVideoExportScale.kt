/*
 * Applies the same scaleDownForExport as onVideoExportEachPage, to the page passed in.
 */
package com.talsalio.storiesedit.features.editor

import com.talsalio.storiesedit.features.editor.pages.FragmentEditorPage

internal suspend fun StoriesEditorActivity.onVideoExportFirstPage(
    page: FragmentEditorPage
) = page.frameView.scaleDownForExport()
