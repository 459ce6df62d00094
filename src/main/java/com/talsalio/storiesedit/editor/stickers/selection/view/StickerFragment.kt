/*
 * Hosts the sticker picker's tab bar and a nested navigation host, sending tab selections to an
 * activity-scoped StickerRootViewModel and showing its state. A tab click becomes an OnTabClicked
 * event. The view model stores the tab, updates the state's tab index and emits a Navigate effect.
 * renderViewState then selects that index in the TabLayout, and renderViewEffect applies the
 * effect's navigation to the nested NavController. Initialize is sent on start so the stored or
 * fallback tab is shown first.
 */
package com.talsalio.storiesedit.editor.stickers.selection.view

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.google.android.material.tabs.TabLayout
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.editor.R
import com.talsalio.storiesedit.extensions.px
import com.talsalio.storiesedit.lifecycle.BaseViewModelFactory
import com.talsalio.storiesedit.view.ModalBottomSheetCallback
import com.talsalio.storiesedit.view.grabBottomSheetCallback
import com.talsalio.storiesedit.view.StateDrivenLazyFragment

private val StickerFragment.tabLayout: TabLayout get() = requireView().findViewById(R.id.tabLayout)
private val StickerFragment.sticker_nav_host: View? get() = view?.findViewById(R.id.sticker_nav_host)

internal class StickerFragment :
    StateDrivenLazyFragment<StickerViewState, StickerViewEvent, StickerViewEffect, StickerRootViewModel>() {

    private var sheetCallback: ModalBottomSheetCallback? = null

    // Shared with the hosting activity so sibling sticker screens see the same state
    override val viewModel: StickerRootViewModel? by lazy {
        // Yields null while the fragment has no activity, so every use of the view model goes
        // through a safe call.
        activity?.let {
            ViewModelProvider(
                it,
                BaseViewModelFactory { StickerRootViewModel.create() }
            ).get(StickerRootViewModel::class.java)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        sheetCallback = grabBottomSheetCallback()
    }

    override fun initView() {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                viewModel?.process(
                    StickerViewEvent.OnTabClicked(tab?.position ?: 2)
                )

                // Elevation is 0 for the tab that byPosition maps to All and 6, passed through px,
                // for every other tab.
                if (StickerTab.byPosition(tab?.position ?: 2) == StickerTab.All) {
                    tabLayout.elevation = 0.px.toFloat()
                } else {
                    tabLayout.elevation = 6.px.toFloat()
                }
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.sticker_sheet_fragment_root

    override suspend fun whenStarted() {
        super.whenStarted()
        viewModel?.process(StickerViewEvent.Initialize)
    }

    override fun handleLoading(loader: SELoading) {
    }

    override fun renderViewState(viewState: StickerViewState) {
        // Selecting a tab that is already selected fires onTabReselected rather than
        // onTabSelected, so re-rendering the state does not loop back into another OnTabClicked
        // event.
        tabLayout.selectTab(tabLayout.getTabAt(viewState.tab))
    }

    override fun renderViewEffect(effect: StickerViewEffect) {
        when (effect) {
            is StickerViewEffect.Navigate -> {
                // The nav host view may be absent, in which case nothing is navigated.
                sticker_nav_host?.findNavController()?.let(effect.navigation)
            }
        }
    }

}
