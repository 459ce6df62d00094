/*
 * Shows one favorite sticker in a recycled list cell. Assigning `entity` does the whole bind: it
 * sets the premium badge, wires the click, long-press and heart listeners, and loads the thumbnail
 * with Coil. The holder is its own main-thread coroutine scope, which it uses to delay removal
 * while the heart fades out. Set `subscriptionStatus` before `entity`, because the setter reads it
 * only once; the two callbacks are read only when a click happens.
 */
package com.talsalio.storiesedit.editor.stickers.selection.tabs.favorites

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.LoadRequestBuilder

import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.editor.R
import com.talsalio.storiesedit.editor.db.models.StickerFavorite

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StickerFavoriteVH private constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView), CoroutineScope by CoroutineScope(Dispatchers.Main) {

    var subscriptionStatus: GetSubscriptionStatusUsecase? = null
    var onItemClicked: ((StickerFavorite) -> Unit)? = null
    var onRemoveRequested: ((StickerFavorite) -> Unit)? = null
    var entity: StickerFavorite? = null
        set(value) {
            field = value
            if (value == null) return

            // Elvis binds tighter than `&&`, so the badge shows only for a premium sticker when
            // the use case returns false; with no use case it stays hidden.
            itemView.findViewById<View>(R.id.pro).isVisible = value.sticker.premium && subscriptionStatus?.execute()?.not() ?: false
            itemView.findViewById<AppCompatImageView>(R.id.imgFavoriteHeart).apply {
                // A recycled holder may still have a heart faded to alpha 0 from an earlier
                // removal, so both values are reset here.
                isVisible = true
                alpha = 1f

                setOnClickListener {
                    // Removal fires after 150 ms, partway through the 300 ms fade, and is posted
                    // back to Main before the callback runs.
                    launch(Dispatchers.IO) {
                        delay(150)
                        launch(Dispatchers.Main) { onRemoveRequested?.invoke(value) }
                    }
                    this.animate()
                        .alpha(0f)
                        .setInterpolator(FastOutSlowInInterpolator())
                        .setDuration(300L)
                        .start()
                }
            }
            itemView.setOnClickListener { onItemClicked?.invoke(value) }
            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            itemView.setOnLongClickListener { onRemoveRequested?.invoke(value); true }
            val stickerView: ImageView = itemView.findViewById<AppCompatImageView>(R.id.sticker)
            val loader = Coil.loader()
            val builder = LoadRequestBuilder(stickerView.context, loader.defaults).data(value.thumb)
            builder.target(stickerView)
            builder.crossfade(true)
            loader.load(builder.build())
        }

    companion object Factory {
        @JvmStatic
        fun create(parent: ViewGroup, viewType: Int): StickerFavoriteVH {
            val from = LayoutInflater.from(parent.context)
            val view = from.inflate(R.layout.sticker_entity, parent, false)
            return StickerFavoriteVH(view)
        }
    }
}
