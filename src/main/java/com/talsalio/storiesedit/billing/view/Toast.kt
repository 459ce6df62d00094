/*
 * An upgrade-modal effect that carries only a text message.
 */
package com.talsalio.storiesedit.billing.view

data class Toast(val message: String) : UpgradeModalEffect()
