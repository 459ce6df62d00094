/*
 * A RecyclerView view holder for one favorite cell, whose own Main-dispatcher coroutine scope runs
 * the delayed removal. Setting entity does all the binding: it hides the pro badge, resets the
 * heart icon, wires the click, long-click and heart-tap handlers, and loads the thumbnail with
 * Coil. Assign subscriptionStatus before entity, because the setter reads it during the bind.
 */
package com.talsalio.storiesedit.favorites.view.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.LoadRequestBuilder
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.favorites.Favorite
import com.talsalio.storiesedit.favorites.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FavoriteVH private constructor(
  itemView: View
) : RecyclerView.ViewHolder(itemView),
  CoroutineScope by CoroutineScope(Dispatchers.Main) {

  companion object Factory {
    @JvmStatic
    val DIFF_CALLBACK: DiffUtil.ItemCallback<Favorite> =
      object : DiffUtil.ItemCallback<Favorite>() {
        // Items count as the same only when both id and premium flag match. A premium change is
        // therefore diffed as a remove plus an insert, not an in-place rebind.
        override fun areItemsTheSame(
          oldItem: Favorite,
          newItem: Favorite
        ): Boolean =
          oldItem.id == newItem.id &&
              oldItem.template.premium == newItem.template.premium

        override fun areContentsTheSame(
          oldItem: Favorite,
          newItem: Favorite
        ): Boolean {
          return oldItem == newItem
        }
      }

    @JvmStatic
    fun create(
      parent: ViewGroup,
      viewType: Int
    ): FavoriteVH {

      // Passing false leaves attaching to the RecyclerView, which adds the view itself.
      val itemView = LayoutInflater
        .from(parent.context)
        .inflate(
          R.layout.item_favorite_list,
          parent, false
        )

      return FavoriteVH(
        itemView
      )
    }
  }

  var subscriptionStatus: GetSubscriptionStatusUsecase? =
    null

  var onItemClicked: ((Favorite) -> Unit)? =
    null

  var onRemoveRequested: ((Favorite) -> Unit)? =
    null

  var entity: Favorite? = null
    set(value) {
      field = value

      value?.let {

        itemView
          .findViewById<View>(R.id.pro)
          .visibility =
          View.GONE

        itemView
          .findViewById<AppCompatImageView>(
            R.id.imgFavoriteHeart
          ).run {
            // A recycled holder may still show a heart faded to zero by an earlier tap, so
            // visibility and alpha are restored on every bind.
            visibility = View.VISIBLE
            alpha = 1f
            setOnClickListener {
              // The removal callback runs on the main thread about 150 ms after the tap, partway
              // through the 300 ms fade started below.
              launch(Dispatchers.IO) {
                delay(150L)
                launch(Dispatchers.Main) {
                  onRemoveRequested?.invoke(
                    value
                  )
                }
              }
              animate().alpha(0f)
                .setInterpolator(
                  FastOutSlowInInterpolator()
                )
                .setDuration(300L)
                .start()
            }
          }



        // The badge appears only for premium templates when execute returns false. With no use
        // case set, it stays hidden.
        if (value.template.premium) {
          subscriptionStatus
            ?.execute()
            ?.let { running ->
              if (!running) {
                itemView
                  .findViewById<View>(
                    R.id.pro
                  ).visibility = View.VISIBLE
              }
            }
        }

        itemView.setOnClickListener {
          onItemClicked?.invoke(value)
        }

        // A long press reports removal at once, with no fade. Returning true consumes the event,
        // so no click follows.
        itemView.setOnLongClickListener {
          onRemoveRequested?.invoke(value)
          return@setOnLongClickListener true
        }

        val image = itemView.findViewById<ImageView>(
          R.id.image
        )
        // Loads the thumbnail into the image view with the loader's defaults and a crossfade.
        val loader = Coil.loader()
        val request = LoadRequestBuilder(image.context, loader.defaults)
          .data(it.thumb)
          .apply {
            target(image)
            crossfade(true)
          }
          .build()
        loader.load(request)
      }
    }
}
