/*
 * Shows a three-column grid of templates for a filter mode and an optional item id, with a profile
 * header above it. initView registers LiveData observers on a view model taken from the "home"
 * component and only then asks it to load. From there, the view model's emissions drive the error
 * snackbars, the progress bar, the grid's visibility, the header fields and the cover image. A
 * selected template is forwarded to the activity-scoped selection view model. A favorited one is
 * sent to the favorites view model as a Create event.
 */
package com.talsalio.storiesedit.features.home.view.divein

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.LoadRequestBuilder
import com.google.android.material.textview.MaterialTextView
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.extensions.normalizeUrl
import com.talsalio.storiesedit.extensions.toInstagramUserUrl
import com.talsalio.storiesedit.extensions.openUrl
import com.talsalio.storiesedit.favorites.di.FavoritesComponent
import com.talsalio.storiesedit.favorites.view.list.FavoriteListEvent
import com.talsalio.storiesedit.favorites.view.list.FavoritesCollectionViewModel
import com.talsalio.storiesedit.features.home.analytics.TemplateListAnalytics
import com.talsalio.storiesedit.features.home.di.HomeComponent
import com.talsalio.storiesedit.features.home.view.selection.TemplateSelectionViewModel
import com.talsalio.storiesedit.lifecycle.BaseViewModelFactory
import com.talsalio.storiesedit.model.FilterMode
import com.talsalio.storiesedit.model.TemplateListResponse
import com.talsalio.storiesedit.view.LazyFragment
import com.talsalio.storiesedit.view.snack

class TemplateListFragment : LazyFragment() {
  // Extra Keys
  companion object {
    const val EXTRA_FILTER = "extra_filter"
    const val EXTRA_ITEM_ID = "extra_item_id"
    const val RESULT_TEMPLATE_ID = "result_template_id"
  }

  /**
   * mode and itemId each call extractArguments on their own, so the bundle is read once per
   * property. Both need the arguments to hold a FilterMode under EXTRA_FILTER.
   */
  private val mode: FilterMode by lazy { extractArguments(arguments).first }
  private val itemId: String? by lazy { extractArguments(arguments).second }

  // Shared with the hosting activity
  private val selectionViewModel: TemplateSelectionViewModel? by lazy {
    activity?.let {
      ViewModelProvider(it, BaseViewModelFactory { TemplateSelectionViewModel.create() })
          .get(TemplateSelectionViewModel::class.java)
    }
  }

  private val templatesObserver = Observer<List<TemplateListResponse.Data>> {
    Logger.d(msg = "loading more templates")
  }

  /**
   * The view model is looked up through the "home" component on every access rather than being
   * stored in the fragment.
   */
  private val templateViewModel: TemplateListViewModel
    get() {
      return component<HomeComponent>("home").templates
    }

  internal val analytics: TemplateListAnalytics
    get() = component<HomeComponent>("home").analytics

  private val favorites: FavoritesCollectionViewModel
    get() = component<FavoritesComponent>("favorites").viewModel

  override fun getLayoutId(): Int = R.layout.dialog_template_list

  override fun initView() {
    // All observers are registered before loadTemplates runs, so the view is already listening
    // when the load starts.
    observe()

    templateViewModel.loadTemplates(mode, itemId)
  }

  private fun observe() {
    templateViewModel.errorMessage.observe(viewLifecycleOwner) {
      if (!it.isNullOrEmpty()) {
        // The "NETWORK DOWN" sentinel is swapped for the localized no-internet text. Any other
        // non-empty message is shown as it is, and null or empty messages show nothing.
        if (it == "NETWORK DOWN") {
          snack(
              context = this,
              view = view!!.findViewById<CoordinatorLayout>(R.id.root),
              message = getString(R.string.no_internet_snack_msg),
              button = getString(R.string.ok)
          )

        } else {
          snack(
              context = this,
              view = view!!.findViewById<CoordinatorLayout>(R.id.root),
              message = it,
              button = getString(R.string.ok)
          )
        }
      }
    }
    val recyclerViewTemplates = view!!.findViewById<RecyclerView>(R.id.recycler)

    recyclerViewTemplates.layoutManager =  GridLayoutManager(context, 3)
    recyclerViewTemplates.adapter = templateViewModel.templateAdapter



    // Emissions whose content() is null are skipped, both here and in the observers below.
    templateViewModel.selectedTemplate.observe(viewLifecycleOwner) {
      it.content()?.let { selectionViewModel?.onTemplateSelected(it) }
    }

    templateViewModel.favoritedTemplate.observe(viewLifecycleOwner) {
      it.content()?.let { favorites.process(FavoriteListEvent.Create(it)) }
    }


    // LiveData refuses one observer instance under two different lifecycle owners. Removing
    // templatesObserver first lets it be re-attached to a new viewLifecycleOwner after the view is
    // recreated.
    if (templateViewModel.templates.hasObservers()) {
      templateViewModel.templates.removeObserver(templatesObserver)
    }
    templateViewModel.templates.observe(viewLifecycleOwner, templatesObserver)

    // When loading is true, the progress bar shows and the grid is hidden; false reverses both.
    templateViewModel.loading.observe(viewLifecycleOwner) {
      view!!.findViewById<ProgressBar>(R.id.progressBar).isVisible = it
      view!!.findViewById<RecyclerView>(R.id.recycler).isGone = it
    }



    templateViewModel.isEmptyProfile.observe(viewLifecycleOwner) {
      val isEmptyProfile = it?.content()
      isEmptyProfile?.let {
      // A true value hides the whole profile header, and false shows it.
      view!!.findViewById<View>(R.id.item_collection_profile_layout).isGone = isEmptyProfile
      }
    }

    templateViewModel.name.observe(viewLifecycleOwner) {
      val name = it?.content()
      name?.let {
      view!!.findViewById<MaterialTextView>(R.id.templateName).text = name
      }
    }


    templateViewModel.website.observe(viewLifecycleOwner) {
      val website = it?.content()
      // The click handler normalizes the URL before opening it, but analytics records the raw
      // website string.
      if (website != null) {
        view!!.findViewById<MaterialTextView>(R.id.profileWebsite).text = website
        view!!.findViewById<MaterialTextView>(R.id.profileWebsite).setOnClickListener {
          website.normalizeUrl().openUrl(requireContext())
          analytics.collectionProfileWebsite(website)
        }
      }
    }

    templateViewModel.industry.observe(viewLifecycleOwner) {
      val industry = it?.content()
      industry?.let {
        view!!.findViewById<MaterialTextView>(R.id.profileIndustry).text = industry
      }
    }

    templateViewModel.IGUsername.observe(viewLifecycleOwner) {
      val iGUsername = it?.content()
      if (iGUsername != null) {

        // For example, "shop" is displayed as "@shop". The link is built from the bare name, while
        // analytics receives the version with the "@".
        val username = "@$iGUsername"
        view!!.findViewById<MaterialTextView>(R.id.instagramUsername).text = username
        view!!.findViewById<MaterialTextView>(R.id.instagramUsername).setOnClickListener {
          iGUsername.toInstagramUserUrl().openUrl(requireContext())
          analytics.instagramProfile(username)
        }
      }
    }


    templateViewModel.imageData.observe(viewLifecycleOwner){ url ->
      url?.content()?.let {
        val coverImage = view!!.findViewById<AppCompatImageView>(R.id.coverImage)
        // Coil's shared loader fetches the image with its default options and draws it straight
        // into the cover view.
        val loader = Coil.loader()
        val builder = LoadRequestBuilder(coverImage.context, loader.defaults).data(it)
        builder.target(coverImage)
        loader.load(builder.build())
      }
    }


  }

  private fun extractArguments(data: Bundle?): Pair<FilterMode, String?> {
    val mode = data?.getSerializable(EXTRA_FILTER) as FilterMode

    val itemId = data!!.getString(EXTRA_ITEM_ID)

    return mode to itemId
  }
}
