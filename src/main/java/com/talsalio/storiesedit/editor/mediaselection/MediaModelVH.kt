/*
 * Binds one MediaModel to a row inflated from item_media_picker. The row shows the local media
 * file loaded through Coil, a duration label when dur is set, and a second image marking selected
 * items. All binding happens inside the media setter, so assigning media is the only step needed
 * after create has inflated the view.
 */
package com.talsalio.storiesedit.editor.mediaselection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.CachePolicy
import coil.request.LoadRequestBuilder
import coil.size.Scale
import com.talsalio.storiesedit.editor.R
import com.talsalio.storiesedit.model.MediaModel

class MediaModelVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var media: MediaModel? = null
        set(value) {
            field = value
            // A null assignment clears the field but leaves the views showing whatever was bound
            // before.
            value ?: return
            itemView.findViewById<ImageView>(R.id.image).apply {
                val imagePreviewImageUrl = "file://" + value.mediaPath

                val loader = Coil.loader()
                val builder = LoadRequestBuilder(context, loader.defaults).data(imagePreviewImageUrl)
                builder.target(this)
                builder.scale(Scale.FIT)
                // With the memory cache off, each bind decodes the file again instead of reusing a
                // cached bitmap.
                builder.memoryCachePolicy(CachePolicy.DISABLED)
                builder.crossfade(true)
                loader.load(builder.build())

                try {
                    value.dur?.let { duration ->
                        itemView.findViewById<TextView>(R.id.tvDuration).visibility = View.VISIBLE

                        // dur is treated as milliseconds, so 3725000 gives 3725 seconds, which is
                        // 1 hour, 2 minutes and 5 seconds, shown as 01:02:05, while 65000 gives
                        // 01:05.
                        val durationInSecond = duration.toInt() / 1000
                        var seconds = durationInSecond
                        val hours = seconds / 3600
                        seconds %= 3600
                        val minutes = seconds / 60
                        seconds %= 60

                        itemView.findViewById<TextView>(R.id.tvDuration).apply {
                            visibility = View.VISIBLE
                            text = if (hours > 0) {
                                String.format("%02d:%02d:%02d", hours, minutes, seconds)
                            } else {
                                String.format("%02d:%02d", minutes, seconds)
                            }
                        }

                    } ?: run {
                        itemView.findViewById<TextView>(R.id.tvDuration).visibility = View.GONE
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                itemView.findViewById<ImageView>(R.id.image2).apply {
                    // When image2 is shown, it is drawn at alpha 150 on the 0 to 255 scale.
                    visibility = if (value.isSelected) View.VISIBLE else View.GONE
                    if (this.isVisible) this.imageAlpha = 150
                }
            }
        }

    companion object Factory {
        fun create(parent: ViewGroup, viewType: Int): MediaModelVH {
            return MediaModelVH(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_media_picker,
                    parent, false
                )
            )
        }
    }
}
