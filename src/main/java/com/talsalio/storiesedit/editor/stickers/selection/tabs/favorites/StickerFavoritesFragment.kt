/*
 * Shows the user's favorite stickers in a list inside a bottom sheet and turns taps into
 * view-model events. Selecting or removing a favorite in the adapter sends Use or Remove to the
 * view model. Each rendered state replaces the list and toggles an empty-state title, message and
 * image. Effects returned by the view model pass a chosen sticker to the editor, show a toast or
 * open upgrade options.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.favorites

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import coil.api.load
import com.google.android.material.textview.MaterialTextView
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.billing.di.BillingComponent
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.editor.R
import com.talsalio.storiesedit.editor.actions.EditorNavigationActions
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.editor.view.StickerSelected
import com.talsalio.storiesedit.extensions.toast
import com.talsalio.storiesedit.view.ModalBottomSheetCallback
import com.talsalio.storiesedit.view.StateDrivenLazyFragment
import com.talsalio.storiesedit.view.grabBottomSheetCallback

class StickerFavoritesFragment :
    StateDrivenLazyFragment<StickerFavoritesViewState, StickerFavoritesViewEvent, StickerFavoritesViewEffect, StickerFavoritesViewModel>() {

    /**
     * The editor component is resolved once when the fragment is built, while billing is looked up
     * again on every access through its getter.
     */
    private val editor: EditorComponent = component("editor")
    private val billing get() = component<BillingComponent>("billing")
    private var sheetCallback: ModalBottomSheetCallback? = null

    override val viewModel: StickerFavoritesViewModel by lazy {
        editor.stickerFavoritesViewModel
    }

    /**
     * The adapter is built on first use and wired so that both callbacks only forward the tapped
     * favorite to the view model.
     */
    private val adapter by lazy {
        StickerFavoritesCollectionAdapter().apply {
            subscriptionStatusUseCase = GetSubscriptionStatusUsecase(billing.client)
            onStickerSelected = { viewModel.process(StickerFavoritesViewEvent.Use(it)) }
            onFavoriteRemoved = { viewModel.process(StickerFavoritesViewEvent.Remove(it)) }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.sticker_sheet_fragment_tab_favorites
    }

    /**
     * The adapter must be attached before Load is sent, so the first rendered state has a list to
     * fill.
     */
    override fun initView() {
        val view = requireView()
        val favoritesList = view.findViewById<RecyclerView>(R.id.favorites)
        favoritesList.adapter = adapter
        viewModel.process(StickerFavoritesViewEvent.Load)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The sheet callback is taken at attach time, before any effect can need it, and stays
        // null if none is found.
        sheetCallback = grabBottomSheetCallback()
    }

    /**
     * The same emptiness check drives all three empty-state views. With 0 favorites the title,
     * message and image all show; with 3 favorites all three hide.
     */
    override fun renderViewState(viewState: StickerFavoritesViewState) {
        handleLoading(viewState.loading)
        handleError(viewState.error)
        with(viewState) {
            adapter.submitList(favorites)

            requireView().findViewById<TextView>(R.id.txtNoFavoritesTitle).isVisible =
                favorites.isEmpty()
            requireView().findViewById<MaterialTextView>(R.id.txtNoFavoritesMsg).isVisible =
                favorites.isEmpty()

            requireView().findViewById<AppCompatImageView>(R.id.empty_state_tut).apply {
                isVisible = favorites.isEmpty()
                // The placeholder drawable is loaded only while the image is visible, so a
                // non-empty list starts no image load.
                if (isVisible) {
                    load(R.drawable.ic_sticker_favorites_empty)
                }
            }
        }

    }

    override fun renderViewEffect(effect: StickerFavoritesViewEffect) {
        when (effect) {
            is StickerFavoritesViewEffect.Use -> {
                // The sticker is handed to the editor's own view model first, then the sheet
                // closes; with a null callback the sheet stays open.
                editor.viewModel.process(StickerSelected(effect.sticker))
                sheetCallback?.dismissSheet()
            }
            is StickerFavoritesViewEffect.Toast -> toast(effect.message)
            StickerFavoritesViewEffect.Upsell -> EditorNavigationActions.presentUpgradeOptionsFrom(findNavController(), "stickers")
        }
    }

    override fun handleLoading(loader: SELoading) {

    }
}
