/*
 * A ListAdapter that diffs favorites with FavoriteVH.DIFF_CALLBACK. It hands its callbacks and
 * subscription use case to each holder when the holder is created, and binds by assigning the item
 * at a position to the holder's entity.
 */
package com.talsalio.storiesedit.favorites.view.list

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.favorites.Favorite

class FavoritesCollectionAdapter :
  ListAdapter<Favorite,
      FavoriteVH>(FavoriteVH.DIFF_CALLBACK) {

  var onFavoriteRemoved: ((Favorite) -> Unit)? = null
  var onTemplateSelected: ((Favorite) -> Unit)? = null

  var subscriptionStatusUseCase: GetSubscriptionStatusUsecase? =
    null

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): FavoriteVH {
    return FavoriteVH.create(
      parent, viewType
    ).also {
      // The values are copied only at creation. Assign them before the list is shown, or holders
      // already created keep the old values.
      it.onItemClicked = onTemplateSelected
      it.onRemoveRequested = onFavoriteRemoved
      it.subscriptionStatus = subscriptionStatusUseCase
    }
  }

  override fun onBindViewHolder(
    holder: FavoriteVH,
    position: Int
  ) {
    holder.entity = (getItem(position))
  }

  override fun submitList(list: List<Favorite>?) {
    super.submitList(list)
  }
}
