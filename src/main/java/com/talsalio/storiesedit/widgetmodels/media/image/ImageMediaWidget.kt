/*
 * Shows one image inside a frame, positioned from the template coordinates stored in Media. During
 * setup it copies the image path under the FileUtils cache directory, applies the stored
 * translation, scale, rotation and pivot (converted to view pixels), then loads the file with
 * Coil. When a pan, pinch or release ends, updateMedia converts the view's transform back into
 * template units, so Media and the view stay in step. Selection toggles dragging and the remove
 * button. Removing resets the media, deletes its file and asks the frame to rebuild its children.
 */
package com.talsalio.storiesedit.widgetmodels.media.image

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import coil.Coil
import coil.api.load
import coil.request.CachePolicy
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.extensions.toast
import com.talsalio.storiesedit.model.Media
import com.talsalio.storiesedit.model.TemplateManager
import com.talsalio.storiesedit.utility.FileUtils
import com.talsalio.storiesedit.widgetmodels.listeners.ExportListener
import com.talsalio.storiesedit.widgetmodels.media.MediaWidget
import com.talsalio.storiesedit.widgets.FrameView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * The CoroutineScope is delegated to a Main-dispatcher scope, so launch in updateFilePath posts
 * its toast to the UI thread.
 */
class ImageMediaWidget(
        context: Context, media: Media, frameView: FrameView, width: Int,
        height: Int
) : MediaWidget(context, media, frameView, width, height), View.OnClickListener, CoroutineScope by CoroutineScope(
    Dispatchers.Main
) {

    private lateinit var currentView: View
    private lateinit var rootView: FrameLayout
    private lateinit var imgView: ImageView
    private lateinit var removeMediaImg: ImageView

    init {
        // Runs after the MediaWidget constructor, so media and frame are already available; every
        // lateinit view is assigned here before any other method uses it.
        inflateUi(context, media)
    }

    private fun inflateUi(context: Context, media: Media) {
        val layoutInflaterService = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        val layoutInflater = layoutInflaterService as LayoutInflater
        // Inflated with a null parent and attached later with addView in inflateUi.
        currentView = layoutInflater.inflate(R.layout.widget_image_media_layout, null)
        initUi()
        setParams(media)
        addView(currentView)
    }

    private fun initUi() {
        rootView = currentView.findViewById(R.id.rootView)
        imgView = currentView.findViewById(R.id.image_view)
        removeMediaImg = currentView.findViewById(R.id.remove_media_img)

        // The widget-level feature flags turn scale and rotation off, while the touch listener on
        // the image view below keeps them on.
        updateFeatures {
            copy(
                scaleEnabled = false,
                rotationEnabled = false
            )
        }

        mMultiTouchListener.apply {
            minimumScale = media.minimumScale
            isDoubleTapEnabled = false
            // Dragging starts off; onUserInteractionAction turns it on only while state.isEditing
            // is true.
            isTranslateEnabled = false

            isScaleEnabled = true
            isRotateEnabled = true
        }

        removeMediaImg.setOnClickListener(this)
        imgView.setOnTouchListener(mMultiTouchListener)

        updateControlVisibility(false)
        // Must run before populateImage, which loads from media.imageData after this call has
        // rewritten it.
        updateFilePath()

        populateImage()
    }

    private fun populateImage() {
        imgView.apply {
            translationX = TemplateManager.calcViewWidthFromTemplateWidth(
                media.translateX,
                frame.width.toFloat(),
                media.canvasSize
            )
            translationY = TemplateManager.calcViewHeightFromTemplateHeight(
                media.translateY,
                frame.height.toFloat(),
                media.canvasSize
            )
            scaleX = media.scaleX
            scaleY = media.scaleY
            rotation = media.rotation
        }

        // Seeds the listener with the stored values so the next gesture continues from them
        // instead of starting from identity.
        mMultiTouchListener.apply {
            scaleX = media.scaleX
            scaleY = media.scaleY
            rotation = media.rotation
        }

        imgView.apply {
            pivotX = TemplateManager.calcViewWidthFromTemplateWidth(
                media.pivotX,
                frame.width.toFloat(),
                media.canvasSize
            )
            pivotY = TemplateManager.calcViewHeightFromTemplateHeight(
                media.pivotY,
                frame.height.toFloat(),
                media.canvasSize
            )
        }

        // The transforms above are applied even when the activity is destroyed; only the image
        // load is skipped.
        if(isActivityDestroyed()) return
        // The source is a local file, so network caching is switched off, and the target callback
        // sets the drawable directly on imgView.
        Coil.load(context, File(media.imageData!!)) {
            networkCachePolicy(CachePolicy.DISABLED)
            target {
                imgView.setImageDrawable(it)
            }
        }
    }

    private fun updateFilePath() {
        // The toast is posted to the main scope and the method carries on, so the path rewrite
        // below still runs for an empty or missing file.
        if (TextUtils.isEmpty(media.imageData) || !File(media.imageData!!).exists()) {
            launch(Dispatchers.Main) {
                context.toast("Failed to load image.")
            }
        }
        // Copy the image into the app's cache directory unless it already lives there
        val imageData = media.imageData
        media.imageData =
            if (!media.imageData?.startsWith(FileUtils.STORIESEDIT_IMAGE_CACHE_DIRECTORY)!!) {
                FileUtils.saveImageToStoriesEdit(context, media.imageData)
            } else {
                imageData
            }
    }

    private fun onUserInteractionAction() {
        // One editing flag drives both the ability to drag and the visibility of the remove
        // button.
        mMultiTouchListener.isTranslateEnabled = state.isEditing
        updateControlVisibility(state.isEditing)
    }

    private fun updateControlVisibility(visible: Boolean) {
        removeMediaImg.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun onClick(v: View) {
        if (v.id == R.id.remove_media_img) {
            removeImageWidget()
        }
    }

    override fun didSelect() {
        super.didSelect()
        onUserInteractionAction()
    }

    override fun didDeselect() {
        super.didDeselect()
        onUserInteractionAction()
    }

    override fun didFinishPan() {
        super.didFinishPan()
        updateMedia()
    }

    override fun didFinishPinch() {
        super.didFinishPinch()
        updateMedia()
    }

    override fun didRelease() {
        super.didRelease()
        updateMedia()
    }

    private fun removeImageWidget() {
        media.resetUserData()

        cleanup()
        // Called after the reset so the frame rebuilds its media children from the cleared Media.
        frame.updateMediaWidgetChildren(media)
    }

    override fun onExport(isStarted: Boolean, exportListener: ExportListener?) {
        super.onExport(isStarted, exportListener)

        if (isStarted) {
            // The container background is cleared while exporting and restored from the drawable
            // when it ends.
            rootView.setBackgroundColor(Color.TRANSPARENT)
        } else {
            rootView.setBackgroundResource(R.drawable.media_add_container)
        }
    }

    override fun onVisibilityUpdate(isActive: Boolean) {
        // isActive is ignored, so any visibility update hides the remove button.
        updateControlVisibility(false)
    }

    /**
     * The inverse of populateImage: view pixels are converted back into template units so that
     * reloading gives the same placement.
     */
    private fun updateMedia() {
        media.apply {
            translateX = TemplateManager.calcWidthFromViewForTemplate(
                imgView.translationX, frame.width.toFloat(),
                media.canvasSize
            )
            translateY = TemplateManager.calcHeightFromViewForTemplate(
                imgView.translationY, frame.height.toFloat(),
                media.canvasSize
            )
            scaleX = imgView.scaleX
            scaleY = imgView.scaleY
            rotation = imgView.rotation
            pivotX = TemplateManager.calcWidthFromViewForTemplate(
                imgView.pivotX, frame.width.toFloat(),
                media.canvasSize
            )
            pivotY = TemplateManager.calcHeightFromViewForTemplate(
                imgView.pivotY, frame.height.toFloat(),
                media.canvasSize
            )
        }
    }

    override fun onPreview(isStarted: Boolean) {
        // Preview reuses the export background toggling.
        onExport(isStarted)
    }

    override fun cleanup() {
        // Deletes whatever file media.imageData points to, which after updateFilePath is the saved
        // copy.
        if (media.imageData != null) {
            FileUtils.deleteFile(media.imageData!!)
        }
    }
}
