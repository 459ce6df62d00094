/*
 * Opens the story editor for a tapped template. The whole response and the chosen uuid are stored
 * in the editor component's prefs, then StoriesEditorActivity is started with the same data plus
 * the sort order as extras. The component registered as "editor" must be an EditorComponent, or
 * the cast throws before anything is stored.
 */
package com.talsalio.storiesedit.view.callback

import android.content.Context
import android.content.Intent
import android.view.View
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.features.editor.StoriesEditorActivity
import com.talsalio.storiesedit.model.TemplateListResponse
import java.io.Serializable

class OnTemplateItemClick {

    fun onItemClicked(
        view: View,
        response: TemplateListResponse,
        data: TemplateListResponse.Data,
        sortOrder: Int
    ) {
        val context: Context = view.context
        val templateId: String = data.uuid

       (component("editor") as EditorComponent).prefs.apply {
            templates = response
            unsavedTemplateId = templateId
            context.startActivity(Intent(context, StoriesEditorActivity::class.java).apply {
                // The cast selects the Serializable overload of putExtra; it throws
                // ClassCastException if the response is not Serializable.
                putExtra("templates", response as Serializable)
                putExtra("templateId", templateId)
                putExtra("template_sort_number", sortOrder)
            })
        }
    }

    fun onItemLongClicked(
        view: View,
        response: TemplateListResponse,
        data: TemplateListResponse.Data,
        sortOrder: Int
    ) {
    }
}
