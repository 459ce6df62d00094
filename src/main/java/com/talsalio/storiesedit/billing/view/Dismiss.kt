/*
 * An object that is an UpgradeModalEffect and carries no data.
 */
package com.talsalio.storiesedit.billing.view

object Dismiss : UpgradeModalEffect()
