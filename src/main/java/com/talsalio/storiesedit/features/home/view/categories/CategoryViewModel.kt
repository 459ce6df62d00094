/*
 * Holds the state for one category row: bind copies the category's name, lowercased, into name and
 * hands its templates to templateAdapter.
 */
package com.talsalio.storiesedit.features.home.view.categories

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talsalio.storiesedit.model.TemplateCategory
import com.talsalio.storiesedit.view.adapter.TemplateAdapter

class CategoryViewModel : ViewModel() {

    val name = MutableLiveData<String>()
    val templateAdapter = TemplateAdapter(true)

    init {
        templateAdapter.featured = true
    }

    fun bind(category: TemplateCategory) {
        name.value = category.name?.toLowerCase()
        // When templates or its data is null, submitList is skipped and the adapter keeps whatever
        // list it already had.
        category.templates?.data?.let {
            templateAdapter.submitList(it)
        }
    }
}
