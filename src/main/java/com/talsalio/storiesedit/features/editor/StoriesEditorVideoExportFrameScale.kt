/*
 * Activity extension that scales the given editor page's frame view down for export.
 */
package com.talsalio.storiesedit.features.editor

import com.talsalio.storiesedit.features.editor.pages.FragmentEditorPage

internal suspend fun StoriesEditorActivity.onVideoExportEachPage(
    frag: FragmentEditorPage
) = frag.frameView.scaleDownForExport()
