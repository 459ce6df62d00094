/*
 * Drives the featured section of the home screen, binding its layout to the shared home.featured
 * view model and routing that model's LiveData to the views, to navigation and to the favorites
 * view model. onCreateView inflates the binding, and initView relies on it being set, since it
 * wires click listeners, adapters, layout managers and observers through it. Observers are tied to
 * viewLifecycleOwner, so they stop when the view is destroyed. A loading flag switches headers,
 * lists and shimmer placeholders together, and changes to the billing subscription trigger a
 * content refresh.
 */
package com.talsalio.storiesedit.features.home.view.featured

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.facebook.shimmer.ShimmerFrameLayout
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.billing.di.BillingComponent
import com.talsalio.storiesedit.databinding.FragmentFeaturedBinding
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.favorites.di.FavoritesComponent
import com.talsalio.storiesedit.favorites.view.list.FavoriteListEvent
import com.talsalio.storiesedit.favorites.view.list.FavoritesCollectionViewModel
import com.talsalio.storiesedit.features.home.di.HomeComponent
import com.talsalio.storiesedit.interfaces.SnackbarActionListener
import com.talsalio.storiesedit.model.FilterMode
import com.talsalio.storiesedit.model.TemplateCollection
import com.talsalio.storiesedit.model.TemplateListResponse
import com.talsalio.storiesedit.navigation.FeaturedNavigationActions
import com.talsalio.storiesedit.view.LazyFragment
import com.talsalio.storiesedit.view.snack
import com.talsalio.storiesedit.view.adapter.decorations.HorizontalSpacingItemDecorator

class FeaturedFragment : LazyFragment() {

    companion object {
        fun newInstance() = FeaturedFragment()
    }

    override fun getLayoutId(): Int = R.layout.fragment_featured

    /**
     * Getter with no backing field, so each access looks the component up again by key.
     */
    internal val home: HomeComponent
        get() = component("home")

    private val billing: BillingComponent
        get() = component("billing")

    /**
     * Resolved through the favorites component on every access, like the other component getters.
     */
    private val favorites: FavoritesCollectionViewModel
        get() = component<FavoritesComponent>("favorites").viewModel

    /**
     * Set only in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentFeaturedBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container here, because the fragment returns the root and the
        // container attaches it.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)

        // Gives the layout's binding expressions the same view model the observers below use.
        binding.viewModel = home.featured

        return binding.root
    }

    override fun initView() {

        // Null or empty messages show nothing; otherwise the snackbar's retry action asks the view
        // model to refresh featured content.
        home.featured.errorMessage.observe(viewLifecycleOwner, Observer { msg ->
            if (!msg.isNullOrEmpty()) {
                snack(message = msg, actionText = getString(R.string.retry),
                    listener = object : SnackbarActionListener {
                        override fun onAction() {
                            home.featured.refreshFeaturedContent()
                        }

                    })
            }
        })

        binding.textViewAllCategories.setOnClickListener {
            val navController = findNavController()
            val bundle = Bundle()
            // Both "view all" links open the same destination and differ only in the mode
            // argument.
            bundle.putString("mode", FilterMode.CATEGORY.toString())
            navController.navigate(R.id.show_template_selection, bundle)
        }

        binding.textViewAllCollections.setOnClickListener {
            val navController = findNavController()
            val bundle = Bundle()
            bundle.putString("mode", FilterMode.COLLECTION.toString())
            navController.navigate(R.id.show_template_selection, bundle)
        }

        // Headers use INVISIBLE rather than GONE, so they keep their space while loading and the
        // layout does not shift when they return.
        home.featured.loading.observe(viewLifecycleOwner, Observer {
            binding.textCollection.visibility = if (it) View.INVISIBLE else View.VISIBLE
            binding.textCategoryName.visibility = if (it) View.INVISIBLE else View.VISIBLE
            binding.textViewAllCategories.visibility = if (it) View.INVISIBLE else View.VISIBLE
            binding.textViewAllCollections.visibility = if (it) View.INVISIBLE else View.VISIBLE
            shimmerUiUpdateOnData(it)
        })

        // The adapter belongs to the view model, so it is reused when the view is recreated.
        binding.viewPagerFeatured.adapter = home.featured.featuredAdapter

        binding.viewPagerFeatured.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        binding.recyclerViewNotFeatured.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Spacing is added only to the not-featured list; the category list gets a layout manager
        // but no decorator here.
        binding.recyclerViewNotFeatured.addItemDecoration(
            HorizontalSpacingItemDecorator(20)
        )

        binding.recyclerViewCategory.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // A null content is ignored, template data opens the editor and a collection opens the
        // collection screen; any other type does nothing.
        home.featured.selected.observe(viewLifecycleOwner, Observer {
            when (val evt = it.content()) {
                null -> {
                }
                is TemplateListResponse.Data -> FeaturedNavigationActions.openEditor(
                    findNavController(),
                    evt
                )
                is TemplateCollection -> FeaturedNavigationActions.openCollection(
                    findNavController(),
                    evt
                )
            }
        })

        // Each favorited item is forwarded as a Create event to the favorites view model.
        home.featured.favorited.observe(viewLifecycleOwner, Observer {
            it.content()?.let { evt ->
                favorites.process(FavoriteListEvent.Create(evt))
            }
        })

        // LiveData also delivers its current value on observe, so the content can refresh once on
        // start as well as on every subscription change.
        billing.client.activeSubscription.observe(viewLifecycleOwner, Observer {
            home.featured.refresh()
        })

    }

    // Shows the shimmer placeholders while loading and the real content otherwise
    private fun shimmerUiUpdateOnData(loading: Boolean) {
        // Content views become INVISIBLE while loading, keeping their space.
        view!!.findViewById<ViewPager2>(R.id.viewPagerFeatured).visibility =
            if (loading) View.INVISIBLE else View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.recyclerViewNotFeatured).visibility =
            if (loading) View.INVISIBLE else View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.recyclerViewCategory).visibility =
            if (loading) View.INVISIBLE else View.VISIBLE

        // Shimmer placeholders are GONE after loading, so they take no space next to the real
        // content.
        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerViewPagerFeatured).visibility =
            if (loading) View.VISIBLE else View.GONE

        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerRecyclerViewNotFeatured).visibility =
            if (loading) View.VISIBLE else View.GONE

        view!!.findViewById<ShimmerFrameLayout>(R.id.shimmerRecyclerViewCategory).visibility =
            if (loading) View.VISIBLE else View.GONE

    }

}
