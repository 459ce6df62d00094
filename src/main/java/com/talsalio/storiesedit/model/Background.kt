/*
 * Serializable and parcelable background model with four edge offsets, a color string and a source
 * string, mapped to JSON keys through Gson's SerializedName. The color getter substitutes a fixed
 * default whenever ColorUtils rejects the stored value. writeToParcel emits a marker and then the
 * fields, and CREATOR reads them back in that same order.
 */
package com.talsalio.storiesedit.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.talsalio.storiesedit.widgets.utils.ColorUtils
import java.io.Serializable

class Background : TemplateCommonData(), Serializable, Parcelable {
  @SerializedName("top")
  var top: Float = 0F
  @SerializedName("bottom")
  var bottom: Float = 0F
  @SerializedName("left")
  var left: Float = 0F
  @SerializedName("right")
  var right: Float = 0F
  @SerializedName("color")
  var color: String? = null
    get() {
      return when {
        // The backing field keeps whatever was assigned; only reads are replaced by the default.
        ColorUtils.isValidColor(field) -> {
          field!!
        }
        else -> {
          "#00000000"
        }
      }
    }
  @SerializedName("src")
  var src: String? = null

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // A presence marker is written, followed by the edges, color and source.
    parcel.writeInt(1)
    parcel.writeFloat(top)
    parcel.writeFloat(bottom)
    parcel.writeFloat(left)
    parcel.writeFloat(right)
    // This goes through the getter, so a rejected color is parceled as the default and the
    // original string does not survive the round trip.
    parcel.writeString(color)
    parcel.writeString(src)
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<Background> = object : Parcelable.Creator<Background> {
      override fun createFromParcel(parcel: Parcel): Background? {
        // A nonzero marker yields a Background read from the parcel, zero yields null.
        return if (parcel.readInt() != 0) {
          // The reads must stay in the exact order of writeToParcel, or values land in the wrong
          // fields.
          Background().apply {
            top = parcel.readFloat()
            bottom = parcel.readFloat()
            left = parcel.readFloat()
            right = parcel.readFloat()
            color = parcel.readString()
            src = parcel.readString()
          }
        } else {
          null
        }
      }

      override fun newArray(size: Int): Array<Background?> {
        return arrayOfNulls(size)
      }
    }
  }

}
