/*
 * A ConstraintLayout card shows one subscription offer, chosen by billing cycle from an array, and
 * changes its look when it is tapped. populate must run before any tap, because a tap sets
 * interest, and that setter passes the lateinit subscription to onOptionSelected before it
 * restyles the card. For the yearly cycle, the card adds a percentage saving measured against the
 * monthly entry of the same array. It also adds a per-month price that places the currency symbol
 * the way costWithSymbol does. select and unselect swap the border drawable and invert the colours
 * of the discount badge.
 */
package com.talsalio.storiesedit.billing.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.textview.MaterialTextView
import com.talsalio.storiesedit.billing.R
import com.talsalio.storiesedit.extensions.formatted
import kotlin.math.floor

class UpgradeOption @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    /**
     * Only populate assigns this, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var subscription: Subscription

    init {
        inflate(context, R.layout.upgrade_option, this)

        // A tap can only select, and setting interest to false is the only way to clear it.
        setOnClickListener { interest = true }
    }

    var onOptionSelected: ((Subscription) -> Unit)? = null

    /**
     * Each true assignment fires the callback again, even when the card is already selected, while
     * false only restyles the card.
     */
    var interest: Boolean = false
        set(value) {
            if (value) {
                onOptionSelected?.invoke(subscription)
                select()
            } else {
                unselect()
            }
            field = value
        }

    /**
     * subs needs an entry whose cycle equals use, and the yearly case also needs a Monthly entry,
     * or first throws NoSuchElementException; the footer is hidden first and shown again only for
     * Yearly.
     */
    fun populate(subs: Array<Subscription>, use: BillingCycle) {
        findViewById<View>(R.id.discount_footer).visibility = View.GONE

        subs.first { it.cycle == use }.let {
            subscription = it
            findViewById<MaterialTextView>(R.id.billing_cycle).text = it.cycle.toString()
            findViewById<MaterialTextView>(R.id.cost).text = it.costWithSymbol

            when (it.cycle) {
                BillingCycle.Monthly -> {
                    findViewById<MaterialTextView>(R.id.terms).text =
                        SpannableStringBuilder()
                            .append("\u2022").append(" pay monthly")
                            .append("\n")
                            .append("\u2022").append(" start today")
                }
                BillingCycle.Yearly -> {
                    findViewById<View>(R.id.discount_footer).visibility = View.VISIBLE
                    val discount = findViewById<MaterialTextView>(R.id.discount)
                    val builder = StringBuilder()

                    val monthlySub = subs.first { monthly -> monthly.cycle == BillingCycle.Monthly }
                    discount.text = builder.append(calculateDiscount(it, monthlySub)).append(" off").toString()

                    findViewById<MaterialTextView>(R.id.terms).text =
                        SpannableStringBuilder()
                            .append("\u2022").append(" just ${calculateMonthlyCost(subscription)}").append("\n")
                            .append("\u2022").append(" ${subscription.trialString}")
                }
            }
        }
    }

    // Places the currency symbol on the same side and with the same spacing as in costWithSymbol
    private fun calculateMonthlyCost(sub: Subscription) = (sub.price / 12).formatted(2)
            .let {
                // For a costWithSymbol of "$ 99.99" with symbol "$", the character after the
                // symbol is blank, so a monthly cost of 8.33 becomes "$ 8.33/mo".
                when (sub.costWithSymbol.startsWith(sub.currencySymbol)) {
                    true -> {
                        if (sub.costWithSymbol.substring(sub.currencySymbol.length, sub.currencySymbol.length + 1)
                                        .isBlank())
                            "${sub.currencySymbol} $it/mo"
                        else
                            "${sub.currencySymbol}$it/mo"
                    }
                    else -> {
                        // This is the suffix case: for "99,99 €", the character just before "€" is
                        // blank, so the result takes the form "8,33 €/mo".
                        if (sub.costWithSymbol.substring(sub.costWithSymbol.length - sub.currencySymbol.length - 1,
                                        sub.costWithSymbol.length - sub.currencySymbol.length)
                                        .isBlank())
                            "$it ${sub.currencySymbol}/mo"
                        else
                            "$it${sub.currencySymbol}/mo"
                    }
                }
            }

    /**
     * As a worked case, a yearly price of 60,000,000 micros against a monthly price of 10,000,000
     * gives a ratio of 60/120. floor(50.0) is 50, so the discount is 50, giving "50%". Flooring
     * the paid share rounds the discount up: 58.33 floors to 58, which gives 42.
     */
    private fun calculateDiscount(sub: Subscription, other: Subscription): String {

        return when (other.cycle) {
            BillingCycle.Monthly -> {
                (100.0 - floor(sub.priceMicros / (other.priceMicros * 12).toDouble() * 100.0))
                        .formatted(0)
            }

            // When both prices are for the same period, there is no ×12 scaling.
            BillingCycle.Yearly -> {
                (100.0 - floor(sub.priceMicros / other.priceMicros.toDouble() * 100.0))
                        .formatted(0)
            }
        }.plus('%')
    }

    /**
     * Highlighted state: the card gets the promoted border, and the badge gets the promoted colour
     * with black text.
     */
    private fun select() {
        findViewById<ConstraintLayout>(R.id.cell).background =
                ContextCompat.getDrawable(context, R.drawable.upgrade_option_promoted_border)
        findViewById<MaterialTextView>(R.id.discount)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.subscription_promoted_border))
        findViewById<MaterialTextView>(R.id.discount)
                .setTextColor(ContextCompat.getColor(context, R.color.black))
    }

    /**
     * Reverses select, giving a black badge with white text.
     */
    private fun unselect() {
        findViewById<ConstraintLayout>(R.id.cell).background =
                ContextCompat.getDrawable(context, R.drawable.upgrade_option_default_border)
        findViewById<MaterialTextView>(R.id.discount)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.black))
        findViewById<MaterialTextView>(R.id.discount)
                .setTextColor(ContextCompat.getColor(context, R.color.white))
    }


    /**
     * Prints one sample per-month string to standard output and touches no view or field of the
     * card.
     */
    fun main() {
        val cost = "8499 грн"
        val price = 708
        if (cost.indexOf("грн") == 0) {
            println("${price.formatted(2)} грн/mo")
        } else {
            println("грн ${price.formatted(2)}/mo")
        }
    }
}
