package com.talsalio.storiesedit.features.editor

import com.talsalio.storiesedit.features.editor.pages.FragmentEditorPage

/**
 * Delegates to the page's frame view and returns whatever it returns.
 */
private suspend fun StoriesEditorActivity.StoriesEditorVideoExportScale(
    page: FragmentEditorPage
) = page.frameView.scaleDownForExport()
