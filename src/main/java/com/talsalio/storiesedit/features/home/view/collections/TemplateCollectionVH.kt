/*
 * Binds one template collection to a list row. Setting entity fills in the title, starts a Coil
 * load of the cover image, decides whether to show the pro badge and installs the click listener.
 * subscriptionStatus is read inside that setter, so it must be assigned before entity for the
 * badge to reflect it. create inflates the row layout for the adapter.
 */
package com.talsalio.storiesedit.features.home.view.collections

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.LoadRequestBuilder
import com.google.android.material.textview.MaterialTextView
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.billing.usecases.GetSubscriptionStatusUsecase
import com.talsalio.storiesedit.model.TemplateCollection

class TemplateCollectionVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var onCollectionClicked: ((collection: TemplateCollection) -> Unit)? = null

    var subscriptionStatus: GetSubscriptionStatusUsecase? = null

    /**
     * Setting null only stores it, so the previous title, image, badge and listener stay on the
     * row.
     */
    var entity: TemplateCollection? = null
        set(value) {
            field = value
            value?.let { collection ->
                itemView.findViewById<View>(R.id.pro).visibility = View.GONE
                itemView.findViewById<MaterialTextView>(R.id.title).text = collection.name
                val image = itemView.findViewById<AppCompatImageView>(R.id.image)
                val imageUrl = collection.coverImage?.url
                val loader = Coil.loader()
                val request = LoadRequestBuilder(image.context, loader.defaults).data(imageUrl)
                request.target(image)
                loader.load(request.build())
                // Premium collections show the "pro" badge to users without a subscription
                if (collection.premium) {
                    // If subscriptionStatus is unset, premium rows never show the badge; execute
                    // is called on every bind of a premium row.
                    subscriptionStatus?.let { status ->
                        if (!status.execute()) {
                            itemView.findViewById<View>(R.id.pro).visibility = View.VISIBLE
                        }
                    }
                }

                // The listener reads onCollectionClicked when the click happens, so a callback
                // assigned after binding still takes effect.
                itemView.setOnClickListener {
                    onCollectionClicked?.invoke(collection)
                }
            }
        }

    companion object {
        /**
         * viewType is not used, so every row inflates the same layout; parent supplies layout
         * params without the view being attached.
         */
        fun create(
            parent: ViewGroup,
            viewType: Int
        ): TemplateCollectionVH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_template_collection, parent, false)

            return TemplateCollectionVH(view)
        }
    }
}
