/*
 * Provides data-binding adapters for layout attributes: visibleGone switches a view between
 * VISIBLE and GONE, and imageUrl loads an image into an ImageView with Coil.
 */
package com.talsalio.storiesedit.view.adapter

import android.view.View
import android.widget.ImageView
import androidx.databinding.BindingAdapter
import coil.Coil
import coil.request.CachePolicy
import coil.request.LoadRequestBuilder
import com.talsalio.storiesedit.R

@BindingAdapter(value = ["visibleGone"])
fun showHide(view: View, show: Boolean) {
    view.visibility = if (show) View.VISIBLE else View.GONE
}


@BindingAdapter(value = ["bind:imageUrl"])
fun loadImage(view: ImageView, imageUrl: String) {
    val imageLoader = Coil.loader()
    val request = LoadRequestBuilder(view.context, imageLoader.defaults)
        .data(imageUrl)
        .target(view)
        .diskCachePolicy(CachePolicy.READ_ONLY)
        .placeholder(R.color.white)
        .build()
    imageLoader.load(request)
}
