/*
 * One-off effect for the draft list screen: Toast carries a message for the fragment to display.
 */
package com.talsalio.storiesedit.drafts.view.list

import com.talsalio.storiesedit.architecture.ViewStateEffect

sealed class DraftListEffect : ViewStateEffect () {
   data class Toast(val message: String): DraftListEffect()
}
