/*
 * Draft selection effects; the only case, Toast, carries an Int message resource id.
 */
package com.talsalio.storiesedit.drafts.view.list

import com.talsalio.storiesedit.architecture.ViewStateEffect

sealed class DraftSelectionEffect : ViewStateEffect() {
	data class Toast(val messageResId: Int) : DraftSelectionEffect()
}
