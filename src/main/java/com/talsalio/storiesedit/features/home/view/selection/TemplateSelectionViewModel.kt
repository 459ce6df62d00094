/*
 * Publishes each template pick as a one-shot Event holding a Selection, so observers of selection
 * react once per pick; instances come only from create().
 */
package com.talsalio.storiesedit.features.home.view.selection

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talsalio.storiesedit.architecture.Event
import com.talsalio.storiesedit.model.TemplateListResponse

class TemplateSelectionViewModel private constructor() : ViewModel() {

    val selection = MutableLiveData<Event<Selection>>()

    fun onTemplateSelected(template: TemplateListResponse.Data?) {
        // A null template gives index -1.
        selection.value = Event(Selection(template, template?.index ?: -1))
    }

    companion object {
        fun create(): TemplateSelectionViewModel {
            return TemplateSelectionViewModel()
        }
    }
}
