/*
 * Shows the sticker collections tab as a list backed by a view model scoped to the host activity.
 * Each time the tab starts it sends Load. Each rendered state switches between the progress bar
 * and the list by network state, then passes the state and collections to the adapter. A tapped
 * collection becomes a CollectionSelected event, and Navigate effects are turned into navigation
 * on the grandparent fragment's controller.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.collections

import android.content.Context
import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.billing.di.BillingComponent
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.editor.R
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.editor.stickers.navigation.StickerNavigationActions
import com.talsalio.storiesedit.editor.stickers.usecases.GetSelectedStickerCollectionUsecase
import com.talsalio.storiesedit.editor.stickers.usecases.LoadStickerCollectionsUsecase
import com.talsalio.storiesedit.extensions.addItemDecorations
import com.talsalio.storiesedit.extensions.px
import com.talsalio.storiesedit.lifecycle.BaseViewModelFactory
import com.talsalio.storiesedit.network.NetworkState
import com.talsalio.storiesedit.view.ModalBottomSheetCallback
import com.talsalio.storiesedit.view.StateDrivenLazyFragment
import com.talsalio.storiesedit.view.grabBottomSheetCallback
import com.talsalio.storiesedit.widget.SpaceItemDecoration

class StickerCollectionsFragment : StateDrivenLazyFragment<StickerCollectionsViewState, StickerCollectionsViewEvent, StickerCollectionsViewEffect, StickerCollectionsViewModel>() {

  /**
   * Both components are looked up by name and cast when the fragment is constructed; billing
   * supplies the client for the adapter's subscription-status use case.
   */
  internal val billing = component("billing") as BillingComponent
  internal val editor = component("editor") as EditorComponent

  /**
   * Using the activity as owner means every fragment of that activity asking for this class gets
   * the same instance. The value is null when there is no activity, hence the viewModel?. calls.
   */
  override val viewModel by lazy {
    activity?.let {
      ViewModelProvider(it, BaseViewModelFactory {
        // Both use cases read from the same editor repository.
        StickerCollectionsViewModel.create(
            LoadStickerCollectionsUsecase(editor.stickerCollectionsRepository),
            GetSelectedStickerCollectionUsecase(editor.stickerCollectionsRepository)
        )
      }).get(StickerCollectionsViewModel::class.java)
    }
  }

  private val stickerCollectionsAdapter by lazy {
    StickerCollectionAdapter().apply {
      // A click on a null item still sends an event, with a null id.
      onCollectionClicked = {
        viewModel?.process(StickerCollectionsViewEvent.CollectionSelected(it?.id))
      }
      subscriptionStatusUseCase = GetSubscriptionStatusUsecase(billing.client)

    }
  }

  private var sheetCallback: ModalBottomSheetCallback? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    sheetCallback = grabBottomSheetCallback()
  }

  override fun initView() {
    requireView().findViewById<RecyclerView>(R.id.collections).apply {
      adapter = stickerCollectionsAdapter
      // With no animator, list updates redraw items without change animations.
      itemAnimator = null
    }.addItemDecorations(
        SpaceItemDecoration(2.px).also {
          it.header = true
        },
        SpaceItemDecoration(2.px).also {
          it.innerOnly = true
        },
        SpaceItemDecoration(9.px).also {
          it.bottomOnly = true
        },
        SpaceItemDecoration(2.px),
    )
  }

  override suspend fun whenStarted() {
    super.whenStarted()
    // Sent on every whenStarted call, so the collections are requested again each time.
    viewModel?.process(StickerCollectionsViewEvent.Load)
  }

  override fun getLayoutId() = R.layout.sticker_sheet_fragment_tab_collections

  override fun renderViewState(viewState: StickerCollectionsViewState) {
    handleLoading(viewState.loading)
    handleError(viewState.error)

    val collectionResult = viewState.collectionResult
    // States other than LOADED and LOADING leave both views as they were.
    if (collectionResult.networkState == NetworkState.LOADED) {
      requireView().findViewById<ContentLoadingProgressBar>(R.id.loading).hide()
      requireView().findViewById<RecyclerView>(R.id.collections).apply {
        visibility = View.VISIBLE
      }
    } else if (collectionResult.networkState == NetworkState.LOADING) {
      requireView().findViewById<RecyclerView>(R.id.collections).apply {
        visibility = View.GONE
      }
      requireView().findViewById<ContentLoadingProgressBar>(R.id.loading).show()
    }

    // The adapter gets the network state and list on every render, even when the branches above
    // changed nothing.
    stickerCollectionsAdapter.networkState = collectionResult.networkState
    stickerCollectionsAdapter.submitList(collectionResult.collections)
  }

  override fun renderViewEffect(effect: StickerCollectionsViewEffect) {
    // The controller comes from two fragment levels up and is null if either parent is missing.
    when (effect) {
      is StickerCollectionsViewEffect.Navigate -> StickerNavigationActions.launchCollection(parentFragment?.parentFragment?.findNavController(), effect.collectionId)
    }
  }

  /**
   * Left empty, so the handleLoading call in renderViewState does nothing; the progress bar
   * follows networkState instead.
   */
  override fun handleLoading(loader: SELoading) {
  }
}
