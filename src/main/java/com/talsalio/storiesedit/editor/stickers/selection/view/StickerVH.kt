/*
 * Holds one sticker cell of a RecyclerView; assigning entity binds the thumbnail, pro badge and
 * click handlers in one pass. subscriptionStatus is read only when entity is set, so assign it
 * first for the badge to reflect it, while onClick and onLongClick are read each time a click
 * fires.
 */
package com.talsalio.storiesedit.editor.stickers.selection.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView
import coil.api.load
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.editor.R
import com.talsalio.storiesedit.model.Sticker

class StickerVH private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var entity: Sticker? = null
        set(value) {
            field = value
            // Setting null stores it but leaves the previous thumbnail, badge and listeners on the
            // view.
            val sticker = value ?: return
            itemView.findViewById<AppCompatImageView>(R.id.sticker).load(sticker.thumbnail.url)
            // The pro badge is shown only for premium stickers when the subscription check reports no subscription
            itemView.findViewById<View>(R.id.pro).isInvisible = !(sticker.premium && subscriptionStatus?.execute() == false)
            itemView.setOnClickListener {
                onClick?.invoke(sticker)
            }
            // Returning true consumes the long press, so no regular click follows it.
            itemView.setOnLongClickListener {
                onLongClick?.invoke(sticker)
                true
            }
        }

    var onClick: ((Sticker) -> Unit)? = null
    var onLongClick: ((Sticker) -> Unit)? = null

    var subscriptionStatus: GetSubscriptionStatusUsecase? = null

    companion object Factory {
        /**
         * viewType is unused; the view is inflated unattached because RecyclerView attaches it
         * itself.
         */
        fun create(parent: ViewGroup, viewType: Int): StickerVH = StickerVH(
            LayoutInflater.from(parent.context).inflate(R.layout.sticker_entity, parent, false)
        )
    }
}
