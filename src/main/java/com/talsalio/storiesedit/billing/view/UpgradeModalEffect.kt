/*
 * Sealed base for upgrade-modal effects, so a `when` over them can be exhaustive.
 */
package com.talsalio.storiesedit.billing.view

import com.talsalio.storiesedit.architecture.ViewStateEffect

sealed class UpgradeModalEffect : ViewStateEffect()
