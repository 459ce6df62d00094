/*
 * Shows one sticker collection inside a bottom sheet: a header with the collection's details and a
 * grid of its stickers. The collection id is read from the fragment arguments and sent to the view
 * model as a Load event. Each new view state is then drawn into the header and the adapter.
 * Tapping a sticker either opens the upgrade options or hands the sticker to the editor's view
 * model and closes the sheet. The billing client and the editor component are shared by the view
 * model factory and the adapter callbacks.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.details

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.view.View.GONE
import android.view.View.VISIBLE

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import coil.api.load

import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.billing.client.SEBillingClient
import com.talsalio.storiesedit.billing.di.BillingComponent
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.editor.R
import com.talsalio.storiesedit.editor.actions.EditorNavigationActions
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.editor.stickers.selection.tabs.favorites.StickerFavoritesViewEvent
import com.talsalio.storiesedit.editor.stickers.usecases.LoadSingleStickerCollectionUsecase
import com.talsalio.storiesedit.editor.stickers.usecases.SetStickerUsedFromCollectionUsecase
import com.talsalio.storiesedit.editor.view.StickerSelected
import com.talsalio.storiesedit.extensions.openUrl
import com.talsalio.storiesedit.lifecycle.BaseViewModelFactory
import com.talsalio.storiesedit.view.ModalBottomSheetCallback
import com.talsalio.storiesedit.view.StateDrivenLazyFragment
import com.talsalio.storiesedit.view.grabBottomSheetCallback

/**
 * Each getter calls findViewById again on every access, and the !! makes it throw if the view is
 * null, so these are only usable while the view exists.
 */
private val View?.sticker_set: RecyclerView get() = this!!.findViewById(R.id.sticker_set)
private val View?.featured_image: ImageView get() = this!!.findViewById(R.id.featured_image)
private val View?.collection_pro: View get() = this!!.findViewById(R.id.collection_pro)
private val View?.collection_name: TextView get() = this!!.findViewById(R.id.collection_name)
private val View?.industry: TextView get() = this!!.findViewById(R.id.industry)
private val View?.username: TextView get() = this!!.findViewById(R.id.username)
private val View?.website: TextView get() = this!!.findViewById(R.id.website)
private val View?.header: View get() = this!!.findViewById(R.id.header)

class StickerCollectionDetailsFragment :
    StateDrivenLazyFragment<StickerCollectionDetailsViewState, StickerCollectionDetailsViewEvent, StickerCollectionDetailsViewEffect, StickerCollectionDetailsViewModel>() {

    // Obtained in onAttach and used only to dismiss the sheet after a sticker is picked; a null
    // value skips the dismissal.
    private var sheetCallback: ModalBottomSheetCallback? = null

    // Resolved when the fragment is constructed rather than lazily.
    private val billingClient: SEBillingClient = component<BillingComponent>("billing").client

    private val editor: EditorComponent = component<EditorComponent>("editor")

    // One lazy instance is passed both to the view model factory and to the adapter, so both read
    // subscription status from the same use case.
    private val isPaidUserUsecase: GetSubscriptionStatusUsecase by lazy {
        GetSubscriptionStatusUsecase(billingClient)
    }

    override fun initView() {
        // The adapter is attached before Load is processed, so stickers from the first state have
        // a list to go to.
        view.sticker_set.adapter = stickerCollectionDetailsAdapter

        viewModel.process(StickerCollectionDetailsViewEvent.Load(providedArguments.collectionId))
    }

    override suspend fun whenResumed() {
        super.whenResumed()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        sheetCallback = grabBottomSheetCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reading the lazy arguments here makes a missing collection id fail in onCreate instead
        // of later in initView.
        providedArguments
    }

    override fun getLayoutId(): Int = R.layout.sticker_collection_details_sheet_fragment

    override val viewModel: StickerCollectionDetailsViewModel by lazy {
        // The factory builds both sticker use cases on the same collections repository;
        // ViewModelProvider only invokes it when no view model exists yet for this fragment.
        ViewModelProvider(this, BaseViewModelFactory {
            val loadSingleStickerCollectionUsecase =
                LoadSingleStickerCollectionUsecase(editor.stickerCollectionsRepository)
            val setStickerUsedFromCollectionUsecase =
                SetStickerUsedFromCollectionUsecase(editor.stickerCollectionsRepository)
            StickerCollectionDetailsViewModel.create(
                isPaidUserUsecase,
                loadSingleStickerCollectionUsecase,
                setStickerUsedFromCollectionUsecase
            )
        }).get(StickerCollectionDetailsViewModel::class.java)
    }

    override fun renderViewState(viewState: StickerCollectionDetailsViewState) {
        handleLoading(viewState.loading)

        handleError(viewState.error)

        // A null header leaves the header views untouched; when hasHeaderData is false, the header
        // is hidden and its fields are not updated.
        viewState.collectionDetailsHeader?.let { headerData ->
            if (headerData.hasHeaderData) {
                view.featured_image.load(headerData.profilePicUrl)
                view.collection_pro.visibility = when (headerData.showPremium) {
                    true -> VISIBLE
                    false -> GONE
                }
                view.collection_name.text = headerData.collectionName
                view.industry.text = headerData.industry
                // A null or empty username leaves the username text and its click listener
                // unchanged.
                if (headerData.igUsername.isNullOrEmpty().not()) {
                    view.username.text = "@${headerData.igUsername}"
                    view.username.setOnClickListener {
                        viewModel.process(
                            StickerCollectionDetailsViewEvent.ProfileClicked(
                                headerData.igUsername
                            )
                        )
                    }
                }
                // The website row is hidden when displayedWebsite is null, but a tap sends the
                // separate website value, not the displayed text.
                view.website.visibility = when (headerData.displayedWebsite) {
                    null -> GONE
                    else -> VISIBLE
                }
                view.website.text = headerData.displayedWebsite
                view.website.setOnClickListener { viewModel.process(StickerCollectionDetailsViewEvent.WebsiteClicked(headerData.website)) }
            }

            view.header.visibility = when (headerData.hasHeaderData) {
                true -> VISIBLE
                false -> GONE
            }
        }

        stickerCollectionDetailsAdapter.submitList(viewState.stickers)
    }

    // VisitUrl is the only effect handled; its website string is opened with this fragment's
    // context.
    override fun renderViewEffect(effect: StickerCollectionDetailsViewEffect) {
        when (effect) {
            is StickerCollectionDetailsViewEffect.VisitUrl -> {
                effect.website.openUrl(requireContext())
            }
        }
    }

    override fun handleLoading(loader: SELoading) {
    }

    private val stickerCollectionDetailsAdapter: StickerCollectionDetailAdapter by lazy {
        // A tap on a sticker marked premium goes to the upgrade options, tagged "sticker", while
        // billing reports no active subscription. Any other tap notifies this view model, sends
        // the sticker to the editor's view model, then dismisses the sheet.
        StickerCollectionDetailAdapter().also {
            it.onStickerClicked = {
                if (it.premium && billingClient.isSubscriptionActive().not()) {
                    EditorNavigationActions.presentUpgradeOptionsFrom(findNavController(), "sticker")
                } else {
                    viewModel.process(StickerCollectionDetailsViewEvent.StickerSelected)
                    editor.viewModel.process(StickerSelected(it))
                    sheetCallback?.dismissSheet()
                }
            }
            // A long press adds the sticker to favorites through the editor's favorites view
            // model.
            it.onStickerLongClicked = {
                editor.stickerFavoritesViewModel.process(StickerFavoritesViewEvent.Create(it))
            }
            it.subscriptionStatusUseCase = isPaidUserUsecase
        }
    }

    private val providedArguments by lazy {
        // A missing argument throws a NullPointerException with an explicit message.
        ProvidedArguments(
            arguments?.getString(EXTRA_STICKER_COLLECTION_ID)
                ?: throw NullPointerException("argument extra_sticker_collection_id cannot be null")
        )
    }

    private data class ProvidedArguments(val collectionId: String)

    companion object {
        /**
         * Bundle key under which the caller must put the collection id string.
         */
        const val EXTRA_STICKER_COLLECTION_ID = "extra_sticker_collection_id"
    }
}
