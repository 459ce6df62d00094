/*
 * Connects an SEWidget to the MVVM custom-view contract. The widget needs its Context to be a
 * LifecycleOwner, and hands that owner to onLifecycleOwnerAttached once it is attached to a
 * window. Instance-state saving and restoring carry the view model's state alongside the normal
 * view state by wrapping the two together. Subclasses choose the state type V and the view model
 * type T.
 */
package com.talsalio.storiesedit.widgetmodels

import android.content.Context
import android.os.Parcelable
import androidx.lifecycle.LifecycleOwner
import com.talsalio.storiesedit.widgetmodels.contracts.WidgetActionInterface
import com.talsalio.storiesedit.widgetmodels.mvvm.LifecycleOwnerNotFoundException
import com.talsalio.storiesedit.widgetmodels.mvvm.MvvmCustomView
import com.talsalio.storiesedit.widgetmodels.mvvm.MvvmCustomViewModel
import com.talsalio.storiesedit.widgetmodels.mvvm.MvvmCustomViewState
import com.talsalio.storiesedit.widgetmodels.mvvm.MvvmCustomViewStateWrapper
import com.talsalio.storiesedit.widgets.FrameView

abstract class BaseWidget<V: MvvmCustomViewState, T: BaseWidgetViewModel<V>>(
    context: Context,
    frameView: FrameView
): SEWidget(context, frameView)
        , MvvmCustomView<V, MvvmCustomViewModel<V>>
        , WidgetActionInterface
{
    /**
     * Called when the WidgetView is being attached to the view hierarchy.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only the Context is checked, so a widget inflated with a non-lifecycle context such as a
        // plain ContextWrapper fails here on attach rather than later.
        val owner = context as? LifecycleOwner
        if (owner != null) {
            onLifecycleOwnerAttached(owner)
        } else {
            throw LifecycleOwnerNotFoundException()
        }
    }

    override fun onSaveInstanceState(): MvvmCustomViewStateWrapper {
        // Both parts travel together so that restore can split them apart again: superState goes
        // back to the View machinery and state goes back into the view model.
        return MvvmCustomViewStateWrapper(
            superState = super.onSaveInstanceState(),
            state = viewModel.state
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun onRestoreInstanceState(state: Parcelable?) {
        // Any Parcelable that is not the wrapper is ignored entirely, and in that case the
        // superclass restore is not called either.
        if (state is MvvmCustomViewStateWrapper) {
            // The cast is unchecked, so the state saved for this widget must be the same V type as
            // the current view model expects.
            viewModel.state = state.state as V
            super.onRestoreInstanceState(state.superState)
        }
    }
}
