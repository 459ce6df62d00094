/*
 * Shows a placeholder image that reacts only to taps. The layout is inflated, moving, scaling and
 * rotating are switched off, and setParams sizes the widget from the media. Each accepted
 * selection deselects every widget on the frame and passes this widget to the frame's
 * media-container click handler. Repeat selections within one second are ignored.
 */
package com.talsalio.storiesedit.widgetmodels.media.add

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.model.Media
import com.talsalio.storiesedit.widgetmodels.listeners.ExportListener
import com.talsalio.storiesedit.widgetmodels.media.MediaWidget
import com.talsalio.storiesedit.widgets.FrameView

/**
 * AddMediaWidget is the widget to show plus icon before add media and onSelect it opens the gallery.
 */
@SuppressLint("ViewConstructor")
class AddMediaWidget(context: Context, media: Media, frameView: FrameView, width: Int, height: Int) : MediaWidget(context, media, frameView, width, height) {

    /**
     * Example: a tap accepted at 5000 ms blocks one at 5600 ms, but one at 6100 ms passes.
     */
    private val mDebounceTime = 1000L // 1 second between successive clicks considered as within debounce
    private var mLastClickTime: Long = 0
    private lateinit var addImageView: ImageView
    private lateinit var currentView: View

    init {
        inflateUi(context, media)
    }

    private fun inflateUi(context: Context, media: Media) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        currentView = inflater.inflate(R.layout.widget_add_media_layout, null)
        initUi()
        setParams(media)
        addView(currentView)
    }

    private fun initUi() {
        // With these features off and a tap-only touch listener on the inflated view, the
        // placeholder can be tapped but never dragged, scaled or rotated.
        updateFeatures { copy(selectOverlayEnabled = false, scaleEnabled = false, translationEnabled = false, rotationEnabled = false) }
        addImageView = currentView.findViewById(R.id.add_media_img)
        mMultiTouchListener.isTranslateEnabled = false
        mMultiTouchListener.isRotateEnabled = false
        mMultiTouchListener.isDoubleTapEnabled = false
        mMultiTouchListener.isOnlyTap = true
        currentView.setOnTouchListener(mMultiTouchListener)
    }

    override fun didSelect() {
        super.didSelect()
        deselectAndOpenGallery()
    }

    private fun deselectAndOpenGallery() {
        // mLastClickTime changes only for accepted taps, so ignored taps do not extend the
        // one-second window.
        if (SystemClock.elapsedRealtime() - mLastClickTime < mDebounceTime) return
        mLastClickTime = SystemClock.elapsedRealtime()
        frame.deselectAllWidgets()
        openGallery()
    }

    private fun openGallery() {
        frame.onMediaContainerClick(this)
    }

    override fun onExport(isStarted: Boolean, exportListener: ExportListener?) {
        // During export the container background is hidden, and it is restored once export ends.
        if (isStarted)
            addImageView.setBackgroundColor(Color.TRANSPARENT);
        else
            addImageView.setBackgroundResource(R.drawable.media_add_container);
    }

    override fun onPreview(isStarted: Boolean) {
        // Preview reuses the same background toggle as export.
        onExport(isStarted)
    }

    override fun onVisibilityUpdate(isVisible: Boolean) {
    }
}
