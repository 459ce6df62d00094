/*
 * Shows a horizontal strip of sticker categories and a grid of the stickers in the current
 * category, all drawn from a view model scoped to the host activity. Category and "All" taps
 * become view-model events, and each new view state is split across the footer, category and
 * sticker adapters and their progress bars. A sticker tap either opens the upgrade screen, for a
 * premium sticker without an active subscription, or passes the sticker to the editor view model
 * and closes the sheet. A long press sends the sticker to the favorites view model. The initial
 * load is requested from whenResumed.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.categories

import android.content.Context
import android.view.View
import android.widget.ProgressBar

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.billing.di.BillingComponent
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.editor.R
import com.talsalio.storiesedit.editor.actions.EditorNavigationActions
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.models.All
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.models.Category
import com.talsalio.storiesedit.editor.stickers.selection.tabs.categories.repository.StickerCategoryRepositoryImpl
import com.talsalio.storiesedit.editor.stickers.selection.tabs.favorites.StickerFavoritesViewEvent
import com.talsalio.storiesedit.editor.stickers.selection.view.StickerSelectionAdapter
import com.talsalio.storiesedit.editor.stickers.usecases.GetStickerCategoriesUsecase
import com.talsalio.storiesedit.editor.stickers.usecases.LoadSingleStickerCategoryUsecase
import com.talsalio.storiesedit.editor.stickers.usecases.LoadStickerCategoriesUsecase
import com.talsalio.storiesedit.editor.stickers.usecases.LoadStickersUsecase
import com.talsalio.storiesedit.editor.stickers.usecases.SelectStickerCategoryUsecase
import com.talsalio.storiesedit.editor.view.StickerSelected
import com.talsalio.storiesedit.lifecycle.BaseViewModelFactory
import com.talsalio.storiesedit.network.NetworkState
import com.talsalio.storiesedit.view.ModalBottomSheetCallback
import com.talsalio.storiesedit.view.StateDrivenLazyFragment
import com.talsalio.storiesedit.view.grabBottomSheetCallback

internal class StickerCategoriesFragment :
    StateDrivenLazyFragment<StickerCategoriesViewState, StickerCategoriesViewEvent, StickerCategoriesViewEffect, StickerCategoriesViewModel>() {

    private var sheetCallback: ModalBottomSheetCallback? = null
    /**
     * Both components are fetched by string key when the fragment is constructed, and the `as`
     * casts throw if the returned object has another type.
     */
    private val billing = component("billing") as BillingComponent
    private val editor = component("editor") as EditorComponent
    override fun getLayoutId(): Int
        = R.layout.sticker_sheet_fragment_tab_categories
    private val stickerAdapter by lazy {
        StickerSelectionAdapter().apply {
            onStickerClicked = {
                if (it.premium && !billing.client.isSubscriptionActive()) {
                    EditorNavigationActions.presentUpgradeOptionsFrom(findNavController(), "sticker")
                } else {
                    editor.viewModel.process(StickerSelected(it))
                    // The callback is set in onAttach, so if it is still null the selection is
                    // still sent but the sheet stays open.
                    sheetCallback?.dismissSheet()
                }
            }
            onStickerLongClicked = {
                editor.stickerFavoritesViewModel.process(StickerFavoritesViewEvent.Create(it))
            }
            subscriptionStatusUseCase = GetSubscriptionStatusUsecase(billing.client)
        }
    }

    private val stickerCategoryAdapter by lazy {
        StickerCategoryAdapter().apply {
            onCategoryClicked = {
                viewModel?.process(StickerCategoriesViewEvent.CategorySelected(it?.name))
            }
        }
    }

    private val allFooter by lazy {
        AllStickersFooter().apply {
            onClicked = { viewModel?.process(StickerCategoriesViewEvent.AllSelected) }
        }
    }

    /**
     * One repository instance backs all five use cases, so a category selected through one use
     * case is visible to the load use cases.
     */
    private val repository by lazy {
        StickerCategoryRepositoryImpl(editor.network.stickers)
    }

    /**
     * Because the provider is keyed on the activity, the same view model instance is returned
     * across fragment recreation.
     */
    override val viewModel: StickerCategoriesViewModel? by lazy {
        activity?.run {
            ViewModelProvider(
                this,
                BaseViewModelFactory {
                    StickerCategoriesViewModel.create(
                        LoadStickersUsecase(repository),
                        LoadStickerCategoriesUsecase(repository),
                        GetStickerCategoriesUsecase(repository),
                        SelectStickerCategoryUsecase(repository),
                        LoadSingleStickerCategoryUsecase(repository)
                    )
                }
            ).get(StickerCategoriesViewModel::class.java)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        sheetCallback = grabBottomSheetCallback()
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.sticker_categories).apply {
            // ConcatAdapter lists the footer's items before the category items, so the "All" entry
            // sits at the start of the strip.
            adapter = ConcatAdapter(allFooter, stickerCategoryAdapter)
        }

        requireView().findViewById<RecyclerView>(R.id.sticker_set).apply {
            adapter = stickerAdapter
            // Without an item animator, resubmitted sticker lists replace rows without change
            // animations.
            itemAnimator = null
        }
    }

    override suspend fun whenResumed() {
        super.whenResumed()
        viewModel?.process(StickerCategoriesViewEvent.InitialLoad)
    }

    override fun renderViewState(viewState: StickerCategoriesViewState) {
        handleLoading(viewState.loading)
        handleError(viewState.error)

        val categories = viewState.categories
        // Only LOADED and LOADING change the bar, and any other state leaves its visibility as it
        // was.
        when (categories.networkState) {
            NetworkState.LOADED ->
                requireView().findViewById<ProgressBar>(R.id.categories_loading).visibility = View.GONE
            NetworkState.LOADING ->
                requireView().findViewById<ProgressBar>(R.id.categories_loading).visibility = View.VISIBLE
        }
        // The single categories list is split by type, Category items to the strip adapter and All
        // items to the footer, and a null list submits null to both.
        stickerCategoryAdapter.submitList(categories.categories?.filterIsInstance<Category>())
        allFooter.submitList(categories.categories?.filterIsInstance<All>())

        // A null list gives 0, while a list with no selected item gives -1 from indexOfFirst, and
        // a selected third item gives 2.
        val index = categories.categories?.indexOfFirst { it.selected } ?: 0
        requireView().findViewById<RecyclerView>(R.id.sticker_categories).scrollToPosition(index)

        val stickers = viewState.stickers
        when (stickers.networkState) {
            NetworkState.LOADED -> {
                requireView().findViewById<ProgressBar>(R.id.content_loading).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.sticker_set).visibility = View.VISIBLE
            }
            NetworkState.LOADING -> {
                requireView().findViewById<RecyclerView>(R.id.sticker_set).visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.content_loading).visibility = View.VISIBLE
            }
        }
        // The adapter receives the network state before the list, so rows bound from this
        // submission can read it.
        stickerAdapter.networkState = stickers.networkState
        stickerAdapter.submitList(stickers.stickers)
    }

    /**
     * View effects are received but not acted on here.
     */
    override fun renderViewEffect(effect: StickerCategoriesViewEffect) {
    }

    /**
     * This empty override means the handleLoading call in renderViewState has no visible effect in
     * this fragment.
     */
    override fun handleLoading(loader: SELoading) {
    }
}
