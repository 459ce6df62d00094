/*
 * A closed set of billing periods, whose toString gives lowercase names.
 */
package com.talsalio.storiesedit.billing.view

sealed class BillingCycle {
    object Monthly : BillingCycle()
    object Yearly : BillingCycle()

    /**
     * The when has one branch per object, so a new cycle needs a branch here.
     */
    override fun toString(): String = when (this) {
        Monthly -> "monthly"
        Yearly -> "yearly"
    }
}
