/*
 * Bottom sheet that hosts either the category or the collection navigation graph and routes picks
 * to template lists, the editor or an upgrade modal. The lazily read arguments fix the mode once,
 * and initSheet loads the matching graph. If an id was supplied, initSheet opens that list first,
 * then observes shared LiveData from the home, favorites and selection sources. Each observer acts
 * only on a non-null content() value. Premium templates without an active subscription open the
 * upgrade modal instead of the editor. A destination listener shows the options menu only on the
 * two root screens.
 */
package com.talsalio.storiesedit.features.home.view.selection

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.billing.di.BillingComponent
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.favorites.di.FavoritesComponent
import com.talsalio.storiesedit.favorites.view.list.FavoriteListEvent
import com.talsalio.storiesedit.features.home.di.HomeComponent
import com.talsalio.storiesedit.lifecycle.BaseViewModelFactory
import com.talsalio.storiesedit.model.FilterMode
import com.talsalio.storiesedit.model.TemplateListResponse
import com.talsalio.storiesedit.view.ModalBottomSheet

class TemplateSelectionBottomSheet : ModalBottomSheet(R.navigation.collection_navigation) {

    /**
     * A missing or unrecognised mode falls back to COLLECTION, for example when fromString returns
     * null; the id stays null when absent.
     */
    private val providedArguments: ProvidedArguments by lazy {
        val mode = FilterMode.fromString(arguments?.getString(SELECTION_MODE))
        ProvidedArguments(mode ?: FilterMode.COLLECTION, arguments?.getString(ID))
    }

    /**
     * Scoped to the activity, so other fragments of the same activity can share the instance; it
     * is null while detached, and then the selection observers below are never registered.
     */
    private val templateSelectionViewModel by lazy {
        activity?.let { ViewModelProvider(it, BaseViewModelFactory { TemplateSelectionViewModel.create() }).get(TemplateSelectionViewModel::class.java) }
    }

    /**
     * Looked up by name on every access; the cast throws if the registered component has another
     * type.
     */
    private val home: HomeComponent
        get() = component("home") as HomeComponent
    private val favorites: FavoritesComponent
        get() = component("favorites") as FavoritesComponent
    private val billing: BillingComponent
        get() = component("billing") as BillingComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Resolve the lazy arguments early
        providedArguments
    }

    override fun initSheet() {
        when(providedArguments.filterMode) {
            FilterMode.CATEGORY -> {
                updateNavGraph(R.navigation.category_navigation)
                // With an id, the sheet opens directly on that category's template list instead of
                // the category root.
                if (providedArguments.id != null) {
                    navigateToTemplateList(providedArguments.filterMode, providedArguments.id)
                }

                home.categories.selectedCategory.observe(viewLifecycleOwner, Observer {
                    it.content()?.let {
                        navigateToTemplateList(FilterMode.CATEGORY, it.uuid)
                    }
                })

                home.categories.selectedTemplate.observe(viewLifecycleOwner, Observer {
                    it.content()?.let {
                        if (it.premium && !billing.client.isSubscriptionActive()) {
                            presentUpgradeOptions("template")
                        } else {
                            // The itemId comes from the current category through peek() rather
                            // than content().
                            navigateToEditor(it, FilterMode.CATEGORY, home.categories.selectedCategory.value?.peek()?.uuid)
                        }
                    }
                })

                templateSelectionViewModel?.selection?.observe(viewLifecycleOwner, Observer {
                    it.content()?.let {
                        if (it.template?.premium == true && !billing.client.isSubscriptionActive()) {
                            // The !! cannot fail here, because premium == true already implies
                            // template is non-null.
                            presentUpgradeOptions(it.template!!.name)
                        } else {
                            // Falls back to the argument id when no category was picked inside the
                            // sheet, for example when it was opened straight onto a list.
                            navigateToEditor(it.template, FilterMode.CATEGORY, home.categories.selectedCategory.value?.peek()?.uuid ?: providedArguments.id)
                        }
                    }
                })

                home.categories.favorited.observe(viewLifecycleOwner, Observer {
                    it.content()?.let {
                        // Favorite toggles from the category screens are forwarded as Create
                        // events to the favorites view model.
                        favorites.viewModel.process(FavoriteListEvent.Create(it))
                    }
                })
            }
            FilterMode.COLLECTION -> {
                updateNavGraph(R.navigation.collection_navigation)
                if (providedArguments.id != null) {
                    navigateToTemplateList(providedArguments.filterMode, providedArguments.id)
                }

                home.collections.selectedCollection.observe(viewLifecycleOwner, Observer {
                    it.content()?.let {
                        navigateToTemplateList(FilterMode.COLLECTION, it.uuid)
                    }
                })

                templateSelectionViewModel?.selection?.observe(viewLifecycleOwner, Observer {
                    it.content()?.let {
                        if (it.template?.premium == true && !billing.client.isSubscriptionActive()) {
                            presentUpgradeOptions(it.template!!.name)
                        } else {
                            navigateToEditor(it.template, FilterMode.COLLECTION, home.collections.selectedCollection.value?.peek()?.uuid ?: providedArguments.id)
                        }
                    }
                })
            }
        }

        // Registered after the graph is set, so it fires for destinations of whichever graph was
        // loaded.
        getNavController().addOnDestinationChangedListener { controller, destination, arguments ->
            when(destination.id) {
                R.id.categories_root, R.id.collections_root -> {
                    updateOptionsMenu(true)
                }
                else -> {
                    updateOptionsMenu(false)
                }
            }
        }
    }

    override fun topLevelDestinations(): Set<Int> = setOf(R.id.collections_root, R.id.categories_root)

    private fun navigateToTemplateList(mode: FilterMode, id: String?) {
        // Requests for the other mode are ignored, so a category pick never uses a collection
        // action, and the reverse.
        if (mode == providedArguments.filterMode) {
            getNavController().navigate(when(mode) {
                FilterMode.COLLECTION -> R.id.view_templates_in_collection
                FilterMode.CATEGORY -> R.id.view_templates_in_category
            }, bundleOf("extra_filter" to mode, "extra_item_id" to id))
        }
    }

    /**
     * A null template passes null for both templateId and template_sort_number; itemId ends up
     * under key_current_index.
     */
    private fun navigateToEditor(data: TemplateListResponse.Data?, filterMode: FilterMode, itemId: String? = null) {
        getNavController().navigate(R.id.open_editor, bundleOf(Pair("templateId", data?.uuid), "filter" to filterMode, "key_current_index" to itemId, "template_sort_number" to data?.index))
    }

    private fun presentUpgradeOptions(source: String?) {
        // The source is either a template name or the literal "template" used by the category
        // flow.
        getNavController().navigate(R.id.show_upgrade_modal, bundleOf("key" to "template_name", "source" to source))
    }

    private data class ProvidedArguments(
        val filterMode: FilterMode,
        val id: String? = null
    )

    companion object {
        const val TAG = "TemplateSelectionSheet"

        const val ID = "id"
        const val SELECTION_MODE = "mode"
    }
}
