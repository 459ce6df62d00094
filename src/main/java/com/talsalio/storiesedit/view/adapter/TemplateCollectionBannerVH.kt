package com.talsalio.storiesedit.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import coil.api.load
import com.google.android.material.textview.MaterialTextView
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.model.TemplateCollection

/**
 * One page of the featured banner pager: the collection's featured image (its cover when it has
 * none), its name and the pro badge.
 */
class TemplateCollectionBannerVH private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var onClick: ((collection: TemplateCollection) -> Unit)? = null

    var subscriptionStatus: GetSubscriptionStatusUsecase? = null

    var entity: TemplateCollection? = null
        set(value) {
            field = value
            value?.let { collection ->
                itemView.findViewById<MaterialTextView>(R.id.title).text = collection.name
                itemView.findViewById<AppCompatImageView>(R.id.image)
                    .load((collection.featuredImage ?: collection.coverImage)?.url)
                // The badge shows on premium collections only while the user is not subscribed.
                itemView.findViewById<View>(R.id.pro).visibility =
                    if (collection.premium && subscriptionStatus?.execute() == false) View.VISIBLE else View.GONE
                itemView.setOnClickListener { onClick?.invoke(collection) }
            }
        }

    companion object {
        val DIFFER = object : DiffUtil.ItemCallback<TemplateCollection>() {
            override fun areItemsTheSame(oldItem: TemplateCollection, newItem: TemplateCollection) =
                oldItem.uuid == newItem.uuid

            override fun areContentsTheSame(oldItem: TemplateCollection, newItem: TemplateCollection) =
                oldItem == newItem
        }

        /**
         * The pages of a ViewPager2 must fill it, so the item is stretched to the pager's size.
         */
        fun create(parent: ViewGroup, viewType: Int): TemplateCollectionBannerVH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_template_collection, parent, false)
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return TemplateCollectionBannerVH(view)
        }
    }
}
