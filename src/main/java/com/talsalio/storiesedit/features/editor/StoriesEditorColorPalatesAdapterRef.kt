/*
 * Returns a bound reference that reads the activity's colorPalatesAdapter whenever invoked.
 */
package com.talsalio.storiesedit.features.editor

internal fun StoriesEditorColorPalatesAdapterRef(activity: StoriesEditorActivity) =
    activity::colorPalatesAdapter
