/*
 * Holds one story template: its background plus optional lists of media, images, texts, shapes and
 * stickers, with cover, thumbnail, premium and sort data. A unique id is drawn lazily from
 * UniqueIdGenerator on first read, and copyWithId overrides it for copies. setCanvasSize rescales
 * every element list in place from the current ratio to a new one. Parcelling writes each nullable
 * field as a 1/0 presence int followed by its data, and Creator reads back in exactly the same
 * order, so the two must change together.
 */
package com.talsalio.storiesedit.model

import android.os.Parcel
import android.os.Parcelable
import com.talsalio.storiesedit.utils.UniqueIdGenerator
import java.io.Serializable

/**
 * Being a data class, equals, hashCode and copy use only these constructor properties; copy is
 * shallow, so list contents are shared between a copy and its source.
 */
data class Template(
    var collection: TemplateCollection? = null,
    var coverImage: CoverImage? = null,
    var templateThumb: String? = null,

    val premium: Boolean = false,

    val sortOrder: Int? = null,

    var background: Background? = null,
    var media: MutableList<Media>? = null,
    var image: MutableList<Image>? = null,
    /** Texts for the template */
    var text: MutableList<Text>? = null,
    var shape: ArrayList<Shape>? = null,
    var stickers: ArrayList<Sticker>? = null
) : TemplateCommonData(), Serializable, Parcelable {

    /**
     * -1 marks an id not yet assigned; copy() and parcel restore both start from this value.
     */
    private var _uniqueId: Long = -1
    val uniqueId: Long
        get() {
            if (_uniqueId == -1L) {
                _uniqueId = UniqueIdGenerator.get()
            }
            return _uniqueId
        }

    /**
     * After this, the next read of uniqueId draws a fresh id from the generator.
     */
    fun resetUniqueId() {
        _uniqueId = -1
    }

    /**
     * Not a constructor property, so copies and parcel round trips come back as -1.
     */
    var indexInEditor: Int = -1 // Position in the editor, -1 when not set

    /**
     * With collection name "Summer" and sortOrder 3 this yields "Summer_03"; a null on either side
     * is printed as the text "null".
     */
    val name: String
        get() = "${collection?.name}_${sortOrder?.toString()?.padStart(2, '0')}"

    /**
     * The shallow copy starts with _uniqueId -1, then takes the given id; a null ratio falls back
     * to the 9:16 canvas ratio.
     */
    fun copyWithId(id: Long, ratio: String? = null): Template {
        return copy().also {
            it._uniqueId = id
            it.ratio = ratio ?: CanvasSize.NineSixteen.ratio
        }
    }



    // Rescales all elements from the current canvas ratio to the given one
    fun setCanvasSize(ratio: String) {
        // The old ratio must be read here, before this.ratio is overwritten below.
        val currentCanvasSize = CanvasSize.fromRatioString(this.ratio)
        val newCanvasSize = CanvasSize.fromRatioString(ratio)
        // Heights are turned into floats before dividing, so the factor keeps its fraction; for
        // example, heights 1920 and 960 give 0.5.
        val scaleFactor: Float = newCanvasSize.exportHeight.toFloat() / currentCanvasSize.exportHeight

        // Half the width left over once the old canvas is scaled; for example, new width 1080 and
        // old width 1080 at 0.5 give (1080 - 540) / 2 = 270. It goes negative when the scaled old
        // canvas is wider.
        val newCanvasHorizontalPadding = (newCanvasSize.exportWidth - (currentCanvasSize.exportWidth * scaleFactor)) / 2
        // The padding is passed through TemplateManager.calcWidthFromViewForTemplate, and the
        // result is added to horizontal positions below.
        val horizontalOffsetInWebView = TemplateManager.calcWidthFromViewForTemplate(newCanvasHorizontalPadding, newCanvasSize.exportWidth.toFloat(), newCanvasSize)

        // Set only after the scale factor and offset above have been computed from the old ratio.
        this.ratio = ratio
        background?.let { it.ratio = ratio }
        media?.forEach {
            it.ratio = ratio
            // Left is scaled, then the offset is added as a percentage of the new canvas webWidth;
            // media translateX below is scaled only and gets no offset.
            it.left = it.left * scaleFactor + 100 * horizontalOffsetInWebView /newCanvasSize.webWidth
            it.height *= scaleFactor
            it.width *= scaleFactor
            it.translateX *= scaleFactor
            it.translateY *= scaleFactor
            it.pivotX *= scaleFactor
            it.pivotY *= scaleFactor
            it.minimumScale *= scaleFactor
        }
        image?.forEach {
            it.ratio = ratio
            it.left = it.left * scaleFactor + 100 * horizontalOffsetInWebView /newCanvasSize.webWidth
            it.height *= scaleFactor
            it.width *= scaleFactor
            it.minimumScale *=  scaleFactor
        }
        text?.forEach {
            it.ratio = ratio
            it.left = it.left * scaleFactor + 100 * horizontalOffsetInWebView /newCanvasSize.webWidth
            it.height *= scaleFactor
            it.width *= scaleFactor
            // A translateX of zero is left at zero, so only elements already shifted get the
            // offset added.
            if (it.translateX != 0f) {
                it.translateX = it.translateX * scaleFactor + horizontalOffsetInWebView
            }
            it.translateY *= scaleFactor
            it.pivotX *= scaleFactor
            it.pivotY *= scaleFactor
            // textSize is a Long, so the scaled size is truncated; for example, 45 at 0.5 becomes
            // 22.
            it.textSize = (it.textSize * scaleFactor).toLong()
            it.minimumScale *= scaleFactor
        }
        shape?.forEach {
            it.ratio = ratio
            it.left = it.left * scaleFactor + 100 * horizontalOffsetInWebView /newCanvasSize.webWidth
            it.height *= scaleFactor
            it.width *= scaleFactor
            if (it.translateX != 0f) {
                it.translateX = it.translateX * scaleFactor + horizontalOffsetInWebView
            }
            it.translateY *= scaleFactor
            it.pivotX *= scaleFactor
            it.pivotY *= scaleFactor
            it.minimumScale *= scaleFactor
        }
        // Stickers get no left adjustment; the offset always goes into translateX instead.
        stickers?.forEach {
            it.ratio = ratio
            it.height *= scaleFactor
            it.width *= scaleFactor
            it.translateX = it.translateX * scaleFactor + horizontalOffsetInWebView
            it.translateY *= scaleFactor
            it.pivotX *= scaleFactor
            it.pivotY *= scaleFactor
            it.minimumScale *= scaleFactor
        }
    }


    /**
     * Each field is read in the order writeToParcel writes it: the presence int first, then the
     * payload only when that int is nonzero.
     */
    class Creator : Parcelable.Creator<Template> {
        override fun createFromParcel(parcel: Parcel): Template {
            return Template(
                if (parcel.readInt() != 0) TemplateCollection.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) CoverImage.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) Background.CREATOR.createFromParcel(parcel) else null,

                if (parcel.readInt() != 0) {
                    // The count follows the flag, and that many elements are read back; a flag of
                    // 0 restores null, which stays distinct from an empty list.
                    val size = parcel.readInt()
                    val media1 = ArrayList<Media>(size)
                    var i = size
                    while (i != 0) {
                        media1.add(Media.CREATOR.createFromParcel(parcel)!!)
                        --i
                    }
                    media1
                } else null,

                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val media = ArrayList<Image>(size)
                    var i = size
                    while (i != 0) {
                        media.add(Image.CREATOR.createFromParcel(parcel)!!)
                        --i
                    }
                    media
                } else null,

                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val media = ArrayList<Text>(size)
                    var i = size
                    while (i != 0) {
                        media.add(Text.CREATOR.createFromParcel(parcel)!!)
                        --i
                    }
                    media
                } else null,

                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val media = ArrayList<Shape>(size)
                    var i = size
                    while (i != 0) {
                        media.add(Shape.CREATOR.createFromParcel(parcel)!!)
                        --i
                    }
                    media
                } else null,

                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val media = ArrayList<Sticker>(size)
                    var i = size
                    while (i != 0) {
                        media.add(Sticker.CREATOR.createFromParcel(parcel))
                        --i
                    }
                    media
                } else null,
            )
        }

        /**
         * Only allocates a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<Template?> {
            return arrayOfNulls(size)
        }
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Template> = Creator()
    }

    /**
     * Only the constructor properties are written, so uniqueId and indexInEditor are not carried;
     * a restored Template draws a new id on first read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copying each var into a local lets the null check smart-cast it.
        val collection = collection
        if (collection != null) {
            parcel.writeInt(1)
            collection.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        val coverImage = coverImage
        if (coverImage != null) {
            parcel.writeInt(1)
            coverImage.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(templateThumb)
        parcel.writeInt(if (premium) 1 else 0)
        val sortOrder = sortOrder
        if (sortOrder != null) {
            parcel.writeInt(1)
            parcel.writeInt(sortOrder)
        } else {
            parcel.writeInt(0)
        }
        val background = background
        if (background != null) {
            parcel.writeInt(1)
            background.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        val media = media
        if (media != null) {
            parcel.writeInt(1)
            // The size goes before the elements so that the reader knows how many elements to
            // read.
            parcel.writeInt(media.size)
            media.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        val image = image
        if (image != null) {
            parcel.writeInt(1)
            parcel.writeInt(image.size)
            image.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        val text = text
        if (text != null) {
            parcel.writeInt(1)
            parcel.writeInt(text.size)
            text.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        val shape = shape
        if (shape != null) {
            parcel.writeInt(1)
            parcel.writeInt(shape.size)
            shape.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        val stickers = stickers
        if (stickers != null) {
            parcel.writeInt(1)
            parcel.writeInt(stickers.size)
            stickers.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }



}
