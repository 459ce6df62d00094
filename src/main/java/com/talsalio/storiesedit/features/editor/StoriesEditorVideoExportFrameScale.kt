package com.talsalio.storiesedit.features.editor

import com.talsalio.storiesedit.features.editor.pages.FragmentEditorPage

/**
 * Same delegation as the page-based scale helper, keyed by frag.
 */
private suspend fun StoriesEditorActivity.StoriesEditorVideoExportFrameScale(
    frag: FragmentEditorPage
) = frag.frameView.scaleDownForExport()
