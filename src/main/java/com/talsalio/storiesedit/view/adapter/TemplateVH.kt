/*
 * Binds one template preview: assigning entity loads the image, optionally fixes the width,
 * toggles the pro badge and wires click and long-press to that item. The setter reads subscribed,
 * fixedWidth and the callbacks at the moment of assignment, so the adapter sets them right after
 * create and before any bind. Holders come only from create, which inflates the item layout.
 */
package com.talsalio.storiesedit.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.api.load
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.extensions.px
import com.talsalio.storiesedit.model.TemplateListResponse

class TemplateVH private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var subscribed: GetSubscriptionStatusUsecase? = null
    var onClick: ((templateResponse: TemplateListResponse.Data) -> Unit)? = null
    var onLongPress: ((templateResponse: TemplateListResponse.Data) -> Boolean)? = null
    var fixedWidth: Boolean = false

    var entity: TemplateListResponse.Data? = null
        set(value) {
            field = value
            value?.let {
                itemView.findViewById<View>(R.id.pro).visibility = View.GONE
                // When the item has no image URL the ImageView is not touched.
                if (it.getImageUrl() != null) {
                    itemView.findViewById<ImageView>(R.id.image).load(it.getImageUrl())
                }

                if (fixedWidth) {
                    itemView.layoutParams.apply {
                        width = 110.px
                    }.let {
                        // Assigning layoutParams back makes the view request a new layout with the
                        // changed width.
                        itemView.layoutParams = it
                    }
                }

                // The "pro" badge is shown only for premium templates when the user is not subscribed
                when {
                    // The badge shows only if a use case is set and returns false; with no use
                    // case (null) the comparison is false and the badge stays hidden.
                    it.premium && subscribed?.execute() == false -> true
                    else -> false
                }.let {
                    itemView.findViewById<View>(R.id.pro).visibility =
                        if (it) View.VISIBLE else View.GONE
                }

                itemView.setOnClickListener {
                    // The listener captures the item bound now; each rebind replaces it, so a
                    // click always reports the current item.
                    onClick?.invoke(value)
                }

                itemView.setOnLongClickListener {
                    // With no callback set this returns false, so the long press is not consumed.
                    onLongPress?.invoke(value) ?: false
                }
            }
        }

    companion object {
        fun create(parent: ViewGroup, viewType: Int): TemplateVH {
            return TemplateVH(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_template_preview,
                    parent,
                    false
                )
            )
        }
    }
}
