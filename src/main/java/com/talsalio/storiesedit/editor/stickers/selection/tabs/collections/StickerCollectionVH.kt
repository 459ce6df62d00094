/*
 * Binds one sticker collection row: assigning entity sets the title, starts a Coil image load into
 * the image view, shows or hides the pro badge and wires the row click to onClick. Holders are
 * made through create, which inflates the item layout without attaching it.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.collections

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.LoadRequestBuilder
import com.google.android.material.textview.MaterialTextView
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.editor.R
import com.talsalio.storiesedit.editor.stickers.selection.tabs.collections.models.StickerCollectionsUiModel

class StickerCollectionVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var subscriptionStatus: GetSubscriptionStatusUsecase? = null

    var onClick: ((StickerCollectionsUiModel) -> Unit)? = null

    var entity: StickerCollectionsUiModel? = null
        set(value) {
            // A null entity is stored but leaves the views as they were last bound.
            field = value
            value?.run {
                itemView.findViewById<MaterialTextView>(R.id.title).run {
                    text = title
                }

                itemView.findViewById<ImageView>(R.id.image).run {
                    val imageLoader = Coil.loader()
                    val builder = LoadRequestBuilder(context, imageLoader.defaults).data(value.image)
                    builder.target(this)
                    imageLoader.load(builder.build())
                }

                itemView.findViewById<View>(R.id.pro).run {
                    val isProColl = value.premium
                    visibility = if (isProColl) {
                        // The badge shows only for premium collections when the use case does not
                        // return true, including when no use case is set and the null-safe call
                        // yields null.
                        if (subscriptionStatus?.execute() == true) {
                            android.view.View.INVISIBLE
                        } else {
                            android.view.View.VISIBLE
                        }
                    } else {
                        android.view.View.INVISIBLE
                    }
                }


                itemView.setOnClickListener {
                    // onClick is read when the click happens, so a handler set after binding still
                    // applies.
                    onClick?.invoke(value)
                }
            }
        }

    companion object {
        fun create(parent: ViewGroup, viewType: Int): StickerCollectionVH {
            return StickerCollectionVH(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_sticker_collection,
                    parent,
                    false
                )
            )
        }
    }
}
