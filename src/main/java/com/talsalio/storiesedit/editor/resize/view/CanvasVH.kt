/*
 * Binds one canvas resize option to a list row: setting entity restyles the row by its selected
 * and active flags, fills the thumbnail, ratio and label, and routes clicks to onClick.
 */
package com.talsalio.storiesedit.editor.resize.view

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.talsalio.storiesedit.editor.R

class CanvasVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
  /**
   * Read when the row is clicked, not when bound, so it may be assigned before or after entity.
   */
  var onClick: ((SECanvasTemplate) -> Unit)? = null

  var entity: SECanvasTemplate? = null
    set(value) {
      field = value
      // A null entity leaves the row showing whatever was bound before.
      value?.let {
        itemView.background =
          ContextCompat.getDrawable(
            itemView.context,
            if (it.selected) R.drawable.canvas_selection_rect_round
            else R.drawable.background_white_rect_round
          )
        itemView.setOnClickListener { _ -> onClick?.invoke(it) }
        itemView
          .findViewById<AppCompatImageView>(R.id.canvasThumb)
          .setImageURI(Uri.parse(it.previewThumb))
        itemView.findViewById<MaterialTextView>(R.id.txtCanvasRatio).text = it.canvas.ratio
        itemView.findViewById<MaterialTextView>(R.id.txtCanvasName).text = it.canvas.label
        // Active options are disabled and covered by inActiveView, so their clicks are ignored.
        itemView.isEnabled = !it.isActive
        itemView.findViewById<View>(R.id.inActiveView).visibility =
          if (it.isActive) View.VISIBLE else View.GONE
      }
    }

  companion object Factory {
    fun create(parent: ViewGroup, viewType: Int): CanvasVH {
      // attachToRoot is false because the RecyclerView attaches the row itself; the parent still
      // supplies layout params.
      val view =
        LayoutInflater.from(parent.context).inflate(R.layout.item_canvas_resize, parent, false)
      return CanvasVH(view)
    }
  }
}
