/*
 * Hides the progress dialog and gives the activity a duplicate of the template to place just after
 * index.
 */
package com.talsalio.storiesedit.features.editor

import com.talsalio.storiesedit.extensions.duplicate
import com.talsalio.storiesedit.model.Template

internal fun duplicateTemplateUi(template: Template, index: Int, activity: StoriesEditorActivity) {
  activity.progressDialog.hide()

  // A negative index is clamped to 0, so -1 gives position 1 and 2 gives 3.
  activity.onTemplateLoaded(template.duplicate(), (index.coerceAtLeast(0)) + 1)
}
