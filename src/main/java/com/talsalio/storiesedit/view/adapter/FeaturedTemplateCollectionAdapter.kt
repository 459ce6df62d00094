/*
 * Shows a list of template collections in two row styles, a featured style with only a cover image
 * and a normal style with a title and a pro badge. onCreateViewHolder inflates a layout for the
 * view type and picks a holder by the generated binding class. onBindViewHolder hands each item to
 * its holder's bind, which loads the cover through Coil and then sets up the click handling. The
 * inner holders read the adapter's itemClickListener and subscriptionStatusUseCase when they bind,
 * so changes to either reach rows bound afterwards. The list shows nothing until updateList is
 * called.
 */
package com.talsalio.storiesedit.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.LoadRequestBuilder
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.databinding.ItemFeaturedTemplateCollectionBinding
import com.talsalio.storiesedit.databinding.ItemTemplateCollectionBinding
import com.talsalio.storiesedit.model.TemplateCollection

/**
 * The view type is mapped to a layout in getLayoutResource, so any value other than TYPE_FEATURED,
 * including RecyclerView's default of 0, gives the normal layout.
 */
class FeaturedTemplateCollectionAdapter : RecyclerView.Adapter<FeaturedTemplateCollectionAdapter.TemplateCollectionHolder>() {

    interface ItemClickListener {
        fun onItemClicked(collection: TemplateCollection)
    }

    companion object {
        const val TYPE_FEATURED = 1
        const val TYPE_NORMAL = 2
    }

    var itemClickListener: ItemClickListener? = null

    var subscriptionStatusUseCase: GetSubscriptionStatusUsecase? = null

    private lateinit var templateCollections: List<TemplateCollection>

    /**
     * Shared base for both row styles: subclasses supply the ImageView, and the base bind fills it
     * with the collection's cover.
     */
    abstract class TemplateCollectionHolder(binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {

        var subscriptionStatus: GetSubscriptionStatusUsecase? = null

        abstract fun getImageView(): ImageView

        open fun bind(templateCollection: TemplateCollection) {
            val imageView = getImageView()
            val loader = Coil.loader()
            // A null coverImage passes a null URL to the request, so Coil decides what the target
            // shows.
            val request = LoadRequestBuilder(imageView.context, loader.defaults)
                .data(templateCollection.coverImage?.url)
                .target(imageView)
                .build()
            loader.load(request)
        }
    }

    /**
     * Declared inner so that its click handler can reach the adapter's itemClickListener.
     */
    inner class FeaturedCollectionHolder(val binding: ItemFeaturedTemplateCollectionBinding) : TemplateCollectionHolder(binding) {

        override fun getImageView(): ImageView {
            return binding.image
        }

        override fun bind(templateCollection: TemplateCollection) {
            super.bind(templateCollection)
            // The listener is replaced on every bind so that a recycled row reports its current
            // item and not the one it showed before.
            itemView.setOnClickListener {
                itemClickListener?.onItemClicked(templateCollection)
            }
        }
    }

    inner class CollectionHolder(val binding: ItemTemplateCollectionBinding) : TemplateCollectionHolder(binding) {

        override fun getImageView(): ImageView {
            return binding.image
        }

        override fun bind(templateCollection: TemplateCollection) {
            super.bind(templateCollection)

            // The badge is hidden first because a recycled holder may still show it from an
            // earlier premium item.
            binding.pro.visibility = View.GONE
            binding.title.text = templateCollection.name

            // A null use case makes the comparison null == false, which is false, so the badge
            // stays hidden unless the use case exists and reports no subscription.
            if (templateCollection.premium && subscriptionStatusUseCase?.execute() == false) {
                binding.pro.visibility = View.VISIBLE
            }

            itemView.setOnClickListener {
                itemClickListener?.onItemClicked(templateCollection)
            }
        }
    }

    private fun getLayoutResource(viewType: Int): Int {
        return when (viewType) {
            TYPE_FEATURED -> R.layout.item_featured_template_collection
            else -> R.layout.item_template_collection
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateCollectionHolder {
        // The binding is inflated as the generic type because its concrete class depends on the
        // layout, and the when below branches on that class.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), getLayoutResource(viewType), parent, false)
        return when (binding) {
            is ItemTemplateCollectionBinding -> CollectionHolder(binding).apply {
                subscriptionStatus = subscriptionStatusUseCase
            }
            is ItemFeaturedTemplateCollectionBinding -> FeaturedCollectionHolder(binding)
            else -> throw IllegalArgumentException("view type $viewType is not supported")
        }
    }

    override fun getItemCount(): Int {
        // The lateinit check keeps the count at 0 before updateList, so onBindViewHolder never
        // reads the uninitialised list.
        return if (::templateCollections.isInitialized) templateCollections.size else 0
    }

    override fun onBindViewHolder(holder: TemplateCollectionHolder, position: Int) {
        holder.bind(templateCollections[position])
    }

    fun updateList(list: List<TemplateCollection>) {
        templateCollections = list
        // Every row is rebound because the new list is not compared with the old one.
        notifyDataSetChanged()
    }

}
