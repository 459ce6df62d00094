/*
 * Keeps the selected sticker tab and turns events into state updates and one-off navigation
 * effects. Initialize and OnTabClicked both end in switchTab, which writes the tab's position into
 * the state and then emits a Navigate effect carrying that tab's navigation. Only OnTabClicked
 * also records the tab in the saved-state handle under the key "tab".
 */
package com.talsalio.storiesedit.editor.stickers.selection.view

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.talsalio.storiesedit.architecture.BaseStatefulViewModel
import com.talsalio.storiesedit.architecture.SELoading
import kotlinx.coroutines.launch

/**
 * The handle is created here instead of being supplied by a factory, so the stored tab lasts only
 * as long as this instance.
 */
internal class StickerRootViewModel private constructor() :
    BaseStatefulViewModel<StickerViewState, StickerViewEvent, StickerViewEffect>(
        StickerViewState(), SavedStateHandle()
    ) {

    /**
     * A missing key is read as position 2, the same fallback the fragment uses for a null tab.
     */
    private fun getSelectedTab(): StickerTab? = savedStateHandle?.get<Int>("tab").let {
        StickerTab.byPosition(it ?: 2)
    }

    private fun setSelectedTab(value: StickerTab?) {
        when (value) {
            null -> savedStateHandle?.remove<Int>("tab")
            else -> savedStateHandle?.set<Int>("tab", value.position)
        }
    }

    override fun process(event: StickerViewEvent) {
        when (event) {
            StickerViewEvent.Initialize -> {
                switchTab(getSelectedTab() ?: StickerTab.byPosition(2))
            }
            is StickerViewEvent.OnTabClicked -> {
                val tab = StickerTab.byPosition(event.position)
                setSelectedTab(tab)
                switchTab(tab)
            }
        }
    }

    private fun switchTab(tab: StickerTab) {
        setState {
            it.copy(
                tab = tab.position
            )
        }
        emitEffect(StickerViewEffect.Navigate(tab.navigation))
    }

    override fun emitEffect(effect: StickerViewEffect) {
        // Emitting inside a coroutine lets process return before the effect reaches its
        // collectors.
        viewModelScope.launch {
            effectsEmitter.emit(effect)
        }
    }

    override fun informOfLoading(message: String) {
        setState { it.copy(loading = SELoading(true, message)) }
    }

    override fun informOfError(exception: Throwable?, title: String?, message: String?) {
        setState {
            it.copy(
                loading = SELoading(false),
                error = generateError(exception, title, message)
            )
        }
    }

    override fun informOfError(exception: Throwable?, titleResId: Int?, messageResId: Int?) {
        setState {
            it.copy(
                loading = SELoading(false),
                error = generateError(exception, titleResId, messageResId)
            )
        }
    }

    companion object {
        fun create(): StickerRootViewModel = StickerRootViewModel()
    }
}
