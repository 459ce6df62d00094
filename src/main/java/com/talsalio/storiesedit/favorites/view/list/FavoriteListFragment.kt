/*
 * Shows the user's favorites in a RecyclerView and turns user actions into view model events. The
 * view model comes from the "favorites" component, and each resume sends a Load event. Incoming
 * view states replace the adapter's list and toggle an empty-state title, message and image.
 * Adapter callbacks send Use or Remove events, and effects come back as a toast or as navigation
 * to the upgrade options or the editor. The adapter is created once per fragment, attached in
 * initView and detached in onDestroyView.
 */
package com.talsalio.storiesedit.favorites.view.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import coil.api.load
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.billing.di.BillingComponent
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.extensions.toast
import com.talsalio.storiesedit.favorites.R
import com.talsalio.storiesedit.favorites.di.FavoritesComponent
import com.talsalio.storiesedit.favorites.navigation.FavoritesNavigationActions
import com.talsalio.storiesedit.view.StateDrivenLazyFragment

/**
 * Each lookup force-unwraps the view, so calling these before the view exists or after it is
 * destroyed throws a NullPointerException.
 */
private val View?.rvFavorites: RecyclerView get() = this!!.findViewById(R.id.rvFavorites)
private val View?.empty_state_tut: ImageView get() = this!!.findViewById(R.id.empty_state_tut)
private val View?.txtNoFavoritesTitle: TextView get() = this!!.findViewById(R.id.txtNoFavoritesTitle)
private val View?.txtNoFavoritesMsg: TextView get() = this!!.findViewById(R.id.txtNoFavoritesMsg)

class FavoriteListFragment
    : StateDrivenLazyFragment<FavoriteListViewState, FavoriteListEvent, FavoriteListEffect, FavoritesCollectionViewModel>() {

    companion object {
        fun newInstance() = FavoriteListFragment().apply { arguments = bundleOf() }
    }

    // Resolved from the component on every access, with no caching in this class.
    override val viewModel: FavoritesCollectionViewModel get() =
        (component("favorites") as FavoritesComponent).viewModel

    // Built on first use and kept for the fragment's lifetime, and its callbacks forward taps to
    // the view model.
    private val adapter: FavoritesCollectionAdapter by lazy {
        FavoritesCollectionAdapter().apply {
            // The billing component is looked up when the adapter is first built, not when the
            // fragment is created.
            subscriptionStatusUseCase = GetSubscriptionStatusUsecase(billing.client)
            onTemplateSelected =
                { favorite -> viewModel.process(FavoriteListEvent.Use(favorite)) }
            onFavoriteRemoved =
                { favorite -> viewModel.process(FavoriteListEvent.Remove(favorite)) }
        }
    }

    @Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private val billing: BillingComponent
        get() = component("billing") as BillingComponent

    override fun initView() {
        view.rvFavorites.apply {
            adapter = this@FavoriteListFragment.adapter
        }
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached from the RecyclerView here.
        view.rvFavorites.adapter = null
        super.onDestroyView()
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_favorite_list

    override fun renderViewState(viewState: FavoriteListViewState) {
        handleLoading(viewState.loading)
        handleError(viewState.error)

        with(viewState.favorites) {
            adapter.submitList(this)
            // An empty list shows the title, message and image, and any item hides all three.
            view.txtNoFavoritesTitle.visibility = if (isEmpty()) View.VISIBLE else View.GONE
            view.txtNoFavoritesMsg.visibility = if (isEmpty()) View.VISIBLE else View.GONE
            view.empty_state_tut.isVisible = isEmpty()
            // The drawable loads only in the empty case, so a populated list triggers no image
            // request.
            if (view.empty_state_tut.isVisible){
                view.empty_state_tut.load(R.drawable.favorites_empty)
            }
        }
    }

    override fun handleLoading(loader: SELoading) {
    }

    override fun renderViewEffect(effect: FavoriteListEffect) {
        when (effect) {
            is FavoriteListEffect.Toast -> {
                toast(effect.message)
            }
            is FavoriteListEffect.Upsell -> {
                FavoritesNavigationActions.presentUpgradeOptions(findNavController(), effect.template)
            }
            is FavoriteListEffect.Open -> {
                FavoritesNavigationActions.openEditor(findNavController(), effect.template)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Sends Load on every resume, so the list is reloaded each time the fragment comes back to
        // the foreground.
        viewModel.process(FavoriteListEvent.Load)
    }
}
