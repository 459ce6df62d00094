/*
 * Gson-mapped media item, an image or video, that adds layout, scaling, rotation and mute state to
 * the shared template data. resetUserData returns the item to an empty "add" slot, after which
 * isEmpty reports true. Parceling carries only a marker int, so a read returns a default Media
 * instead of a copy of these values.
 */
package com.talsalio.storiesedit.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Media : TemplateItemCommonData(), Serializable, Parcelable {

    @SerializedName("mediaType")
    var mediaType: String = "image"

    @SerializedName("angle")
    var angle: Float = 0f

    @SerializedName("imageData")
    var imageData: String? = null

    var isMute: Boolean = false
    var marginX: Int = 0
    var marginY: Int = 0
    var originalHeight: Int = 0
    var originalWidth: Int = 0
    var pivotX: Float = 0f
    var pivotY: Float = 0f
    var rotation: Float = 0f
    var scaledHeight: Int = 0
    var scaledWidth: Int = 0
    var translateX: Float = 0f
    var translateY: Float = 0f
    var videoOnScreenX: Int = 0
    var videoOnScreenY: Int = 0
    var scaleX: Float = 1f
    var scaleY: Float = 1f
    var videoScale : Float = 1f
    var tag: String = ""
    var isFromTemplate = true

    /**
     * Clears user edits back to defaults, but leaves tag and isFromTemplate untouched; setting
     * imageData to an empty string makes isEmpty return true.
     */
    fun resetUserData() {
        mediaType = "add"
        imageData = ""
        angle = 0f
        isMute = false
        marginX = 0
        marginY = 0
        originalHeight = 0
        originalWidth = 0
        pivotX = 0f
        pivotY = 0f
        rotation = 0f
        scaleX = 1f
        scaleY = 1f
        scaledHeight = 0
        scaledWidth = 0
        translateX = 0f
        translateY = 0f
        videoOnScreenX = 0
        videoOnScreenY = 0
        videoScale  = 1f

    }

    /**
     * True only when mediaType matches the value of MediaType.VIDEO; the default "image" and the
     * reset value "add" are compared against it like any other string.
     */
    fun isVideo() : Boolean = mediaType == MediaType.VIDEO.value

    /**
     * True for both null and "" image data, so a fresh item and a reset one both count as empty.
     */
    fun isEmpty() : Boolean = imageData.isNullOrEmpty()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the marker is written, so no field values survive parceling.
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<Media> {
        /**
         * A marker of 0 gives null; otherwise a new Media with default fields is returned.
         */
        override fun createFromParcel(parcel: Parcel): Media? {
            return if (parcel.readInt() == 0) {
                null
            } else Media()
        }

        override fun newArray(size: Int): Array<Media?> {
            return arrayOfNulls(size)
        }
    }
}
