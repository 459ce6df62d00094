/*
 * Shows one video inside a story frame as a widget that can be scaled and moved. A still thumbnail
 * is shown until the widget is selected or previewed; then an ExoPlayer is prepared on the media's
 * local file and loops it in the same spot. Selection, gesture and preview/export calls lead to
 * loadVideoPlayer or onStopVideo for playback. They also lead to updateMedia, which uses
 * TemplateManager to write the view's translation, scale, pivot, offset in the frame and fitted
 * size into the shared Media model in template units. While exporting, playback stays paused, the
 * thumbnail is hidden, and the export listener is called once the player is loaded.
 */
package com.talsalio.storiesedit.widgetmodels.media.video

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ToggleButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentActivity
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.extensions.handleLayout
import com.talsalio.storiesedit.extensions.resize
import com.talsalio.storiesedit.extensions.toast
import com.talsalio.storiesedit.model.Media
import com.talsalio.storiesedit.model.TemplateManager
import com.talsalio.storiesedit.utility.FileUtils
import com.talsalio.storiesedit.widgetmodels.export.ffmpeg.VideoUtils
import com.talsalio.storiesedit.widgetmodels.import_.cancelCompressionJob
import com.talsalio.storiesedit.widgetmodels.listeners.ExportListener
import com.talsalio.storiesedit.widgetmodels.media.MediaWidget
import com.talsalio.storiesedit.widgets.FrameView
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements the player's event listener for state logging, the volume toggle's checked listener,
 * and a coroutine scope on the main dispatcher that is used to show toasts and to start preparing
 * the player.
 */
class VideoMediaWidget(
    context: Context,
    media: Media,
    frame: FrameView,
    width: Int,
    height: Int
) : MediaWidget(context, media, frame, width, height), Player.EventListener, CompoundButton.OnCheckedChangeListener,
                                        CoroutineScope by CoroutineScope(Dispatchers.Main) {

    private val TAG: String by lazy { VideoMediaWidget::class.java.simpleName }
    /**
     * Lazy, so the same listener instance is added in prepareExoPlayerFromFileUri and removed in
     * stopAndReleaseMediaPlayer; removal only finds it because it is that same object.
     */
    private val videoListener: VideoListener by lazy { createVideoListener(this) }
    private val playerInfo: String = Util.getUserAgent(context, "ExoPlayerInfo")
    /**
     * Built from the user-agent string above; it and the extractor factory feed every
     * ProgressiveMediaSource this widget creates.
     */
    private val dataSourceFactory: DefaultDataSourceFactory = DefaultDataSourceFactory(context, playerInfo)
    private val extractorFactory: DefaultExtractorsFactory = DefaultExtractorsFactory()
    private val defaultLoadControl: DefaultLoadControl by lazy { createDefaultLoadControl() }

    /**
     * Built on first access, which may be a pause, seek or volume call rather than preparation,
     * and kept for the widget's lifetime. stopAndReleaseMediaPlayer releases this same instance.
     */
    private val simpleExoPlayer: SimpleExoPlayer by lazy {
        SimpleExoPlayer.Builder(context)
            .setLoadControl(defaultLoadControl)
            .build()
    }

    companion object {
        const val PLAYBACK_BUFFER_MIN_MS = 1000
        const val PLAYBACK_BUFFER_MAX_MS = 15000
        const val PLAYBACK_INITIAL_POSITION_IN_MS = 0L
        /**
         * Also the minimum duration for position updates: with the value 15000, a 10000 ms clip
         * never starts them, while a 20000 ms clip does.
         */
        const val PLAYBACK_POSITION_REFRESH_INTERVAL_MS = 15000L
    }

    private lateinit var currentView: View
    private lateinit var volumeToggle: ToggleButton
    private lateinit var rootView: FrameLayout
    lateinit var videoProcessingProgress: ContentLoadingProgressBar
    lateinit var videoTextureView: AutoFitExoPlayerView
    /**
     * Cached result of loadThumbnail; it is created once per widget and reused at full size or
     * resized by updateMedia.
     */
    private var thumbnail: Bitmap? = null
    private lateinit var videoPreviewThumbnail: AppCompatImageView
    private lateinit var removeMediaImg: ImageView
    private lateinit var restartMediaImg: ImageView
    /**
     * Created on demand by startUpdatingCallbackWithPosition and shut down on release; its state
     * is checked with isInitialized and isShutdown before use.
     */
    lateinit var mExecutor: ScheduledExecutorService
    var future: ScheduledFuture<*>? = null
    private var isPreparing = false
    /**
     * Set once preparation finishes; loadVideoPlayer then only shows the view and resumes instead
     * of preparing again.
     */
    private var isExoPlayerLoaded = false
    /**
     * Guards against starting position updates a second time from later READY transitions.
     */
    private var isPositionUpdateStarted = false
    var isPreview = false
    var isExporting = false
    /**
     * Passed to cancelCompressionJob when the player is released.
     */
    var compressionJobId: String? = null
    var mSeekBarPositionUpdateTask: Runnable? = null

    /**
     * Runs after the superclass constructor, so the lateinit views are bound before any other
     * member touches them.
     */
    init {
        inflateUi(context, media)
    }

    /**
     * Logs each transition. Only READY with playWhenReady set triggers position updates, because
     * the duration they depend on is known only then.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        val stateString: String
        when (playbackState) {
            Player.STATE_IDLE -> stateString = "ExoPlayer.STATE_IDLE      -"
            Player.STATE_BUFFERING -> stateString = "ExoPlayer.STATE_BUFFERING -"
            Player.STATE_READY -> {
                stateString = "ExoPlayer.STATE_READY     -"
                // The duration is known once the player is ready; updates start once it plays.
                if (playWhenReady && !isPositionUpdateStarted) startUpdatingCallbackWithPosition()
            }
            Player.STATE_ENDED -> stateString = "ExoPlayer.STATE_ENDED     -"
            else -> stateString = "UNKNOWN_STATE             -"
        }
        Logger.d(TAG, "changed state to " + stateString
                + " playWhenReady: " + playWhenReady+ ", exporting=" + isExporting)
    }

    /**
     * Inflates without a parent, binds and configures the child views through initUi, then applies
     * setParams and attaches the inflated view to this widget.
     */
    private fun inflateUi(context: Context, media: Media) {
        val inflater = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        currentView = inflater.inflate(R.layout.widget_video_media_layout, null)
        initUi()
        setParams(media)
        addView(currentView)
    }

    /**
     * Right after prepare, the duration is usually not known yet. ExoPlayer then reports
     * C.TIME_UNSET, which is negative, so the first call returns early and the READY branch of
     * onPlayerStateChanged retries.
     */
    private fun startUpdatingCallbackWithPosition() {
        // skip position updates for videos shorter than the refresh interval
        if (simpleExoPlayer.duration < PLAYBACK_POSITION_REFRESH_INTERVAL_MS) return
        isPositionUpdateStarted = true

        // One executor is created per widget and reused on later calls until the player is released.
        if (!::mExecutor.isInitialized || mExecutor.isShutdown) {
            mExecutor = Executors.newSingleThreadScheduledExecutor()
        }

        // The widget's own scope, so the scheduled restarts can still launch in it.
        updateCallbackWithPosition(this@VideoMediaWidget)

    }

    /**
     * Rewinds to position 0 without changing playWhenReady, so a paused player stays paused.
     */
    private fun updateProgressToInitial() {
        seekTo(PLAYBACK_INITIAL_POSITION_IN_MS)
    }

    // -- player specific

    private fun seekTo(msec: Long) {
        simpleExoPlayer.seekTo(msec)
    }

    /**
     * Binds the views, wires click and touch handlers, and starts with the controls hidden;
     * geometry and the thumbnail wait for the frame to have a size.
     */
    private fun initUi() {
        rootView = currentView.findViewById(R.id.rootView) as FrameLayout
        videoProcessingProgress = currentView.findViewById(R.id.videoProcessingProgress) as ContentLoadingProgressBar
        videoTextureView = currentView.findViewById(R.id.video_player) as AutoFitExoPlayerView
        videoPreviewThumbnail = currentView.findViewById(R.id.preview_thumbnail) as AppCompatImageView
        removeMediaImg = currentView.findViewById(R.id.remove_media_img) as ImageView
        restartMediaImg = currentView.findViewById(R.id.restart_media_img) as ImageView
        volumeToggle = currentView.findViewById(R.id.volume_toggle) as ToggleButton
        updateFeatures(initUiCallback())

        // Only scaling is enabled at first; onUserInteractionEvent later enables translation while
        // the widget is being edited.
        mMultiTouchListener.apply {
            minimumScale = media.minimumScale
            isDoubleTapEnabled = false
            isTranslateEnabled = false
            isScaleEnabled = true
            isRotateEnabled = false
        }

        removeMediaImg.setOnClickListener {
            removeVideoWidget()
        }

        restartMediaImg.setOnClickListener {
            onRestartVideo()
        }

        // Thumbnail and player share one gesture listener, so a pinch acts the same whichever of
        // the two is showing.
        videoPreviewThumbnail.setOnTouchListener(mMultiTouchListener)
        videoTextureView.setOnTouchListener(mMultiTouchListener)
        volumeToggle.setOnCheckedChangeListener(this)
        // Both steps need the frame's measured width and height, which are zero before layout, so
        // they run in the block given to handleLayout.
        rootView.handleLayout {
            populateVideoLocation()
            loadThumbnail()
        }

        updateControlVisibility(false)
    }

    /**
     * Converts the stored template-unit translation and pivot into pixels for the current frame
     * size and applies them with the stored scale. The gesture listener gets the same scale so the
     * next pinch continues from it, and updateMedia then writes the result back.
     */
    private fun populateVideoLocation() {
        val x = TemplateManager.calcViewWidthFromTemplateWidth(media.translateX, frame.width.toFloat(), media.getCanvasSize())
        val y = TemplateManager.calcViewHeightFromTemplateHeight(media.translateY, frame.height.toFloat(), media.getCanvasSize())
        // position videoview at right place in frame
        videoTextureView.translationX = x
        videoTextureView.translationY = y
        videoTextureView.scaleX = media.scaleX
        videoTextureView.scaleY = media.scaleY
        // Without this sync, the listener would start from its own scale, and the first gesture
        // would jump the view away from the restored size.
        mMultiTouchListener.scaleX = media.scaleX
        mMultiTouchListener.scaleY = media.scaleY
        val pivotX = TemplateManager.calcViewWidthFromTemplateWidth(media.pivotX, frame.width.toFloat(), media.getCanvasSize())
        val pivotY = TemplateManager.calcViewHeightFromTemplateHeight(media.pivotY, frame.height.toFloat(), media.getCanvasSize())
        videoTextureView.pivotX = pivotX
        videoTextureView.pivotY = pivotY
        // update media model
        updateMedia()
    }

    // region UserEvent
    override fun onCheckedChanged(v: CompoundButton, isChecked: Boolean) {
        when (v.id) {
            R.id.volume_toggle -> {
                media.isMute = !isChecked
                toggleVideoVolume(isChecked)
            }
        }
    }

    override fun didSelect() {
        super.didSelect()
        onUserInteractionEvent()
    }

    /**
     * Saves the final geometry into the model and pauses, which shows the thumbnail again unless
     * exporting.
     */
    override fun didDeselect() {
        super.didDeselect()
        onUserInteractionEvent()
        updateMedia()
        stopPlayer()
    }

    override fun didFinishPan() {
        super.didFinishPan()
        updateMedia()
    }

    override fun didFinishPinch() {
        super.didFinishPinch()
        updateMedia()
    }

    public override fun didRelease() {
        super.didRelease()
        updateMedia()
    }

    /**
     * Translation is allowed only while state.isEditing holds; the same flag decides whether
     * playback restarts or stops and whether the controls show.
     */
    private fun onUserInteractionEvent() {
        mMultiTouchListener.isTranslateEnabled = state.isEditing
        updateUi(state.isEditing)
    }

    private fun updateUi(isSelected: Boolean) {
        updateMediaAction(isSelected)
        updateControlVisibility(isSelected)
    }

    /**
     * Selected restarts through loadVideoPlayer; otherwise the video pauses and rewinds to 0.
     */
    private fun updateMediaAction(isSelected: Boolean) {
        if (isSelected) onRestartVideo() else onStopVideo()
    }

    /**
     * Make remove & restart button visible when view is selected & hide when not selected
     *
     * @param visible Show/Hide video remove & restart buttons
     */
    private fun updateControlVisibility(visible: Boolean) {
        // INVISIBLE rather than GONE, so the buttons keep their place in the layout while hidden.
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        removeMediaImg.visibility = visibility
        restartMediaImg.visibility = visibility
        volumeToggle.visibility = visibility
    }

    // endregion

    // region[MediaPlayer]

    internal fun initMediaPlayer() {
        prepareExoPlayerFromFileUri()
    }

    /**
     * Needs a non-null media.imageData, since the !! below throws otherwise. It loops the file,
     * binds the player to the view with no controller and a transparent shutter, and keeps the
     * player paused while exporting so the export can start from a known state.
     */
    private fun prepareExoPlayerFromFileUri() {
        extractorFactory.setTsExtractorMode(0)
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorFactory)
            .createMediaSource(Uri.fromFile(File(media.imageData!!)))
        simpleExoPlayer.apply {
            // The widget listens to state changes for logging and position updates; the video
            // listener is attached alongside it.
            addListener(this@VideoMediaWidget)
            addVideoListener(videoListener)
            repeatMode = Player.REPEAT_MODE_ALL
            prepare(mediaSource)
        }
        videoTextureView.apply {
            player = simpleExoPlayer
            setShutterBackgroundColor(Color.TRANSPARENT)
            hideController()
            useController = false
            controllerAutoShow = false
        }
        // Playback starts at once for editing or preview; during export the player only loads, and
        // export() hands off to the listener.
        simpleExoPlayer.playWhenReady = !isExporting
        startUpdatingCallbackWithPosition()
        isExoPlayerLoaded = true
        if (isExporting) export()
    }

    // endregion

    // region[MediaHandlers]

    private fun stopAndReleaseMediaPlayer() {
        stopPlayer()
        simpleExoPlayer.run {
            removeListener(this@VideoMediaWidget)
            removeVideoListener(videoListener)
            release()
        }
        videoTextureView.player = null
        future?.cancel(true)
        if (::mExecutor.isInitialized) mExecutor.shutdownNow()
        context.cancelCompressionJob(compressionJobId)
        (context as FragmentActivity).window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Pauses and rewinds to 0, so the next play starts from the first frame.
     */
    private fun onStopVideo() {
        stopPlayer()
        updateProgressToInitial()
    }

    /**
     * Always pauses. The thumbnail's visibility changes only when a video path exists: it is shown
     * for editing or preview and GONE during export, so it is not captured.
     */
    private fun stopPlayer() {
        simpleExoPlayer.playWhenReady = false
        if (media.imageData == null) return
        videoPreviewThumbnail.visibility = if (isExporting) View.GONE else View.VISIBLE
    }

    internal fun onRestartVideo() {
        loadVideoPlayer()
    }

    /**
     * Buffering or ended states report false even when playWhenReady is true.
     */
    internal fun isPlaying(): Boolean {
        return simpleExoPlayer.playbackState == Player.STATE_READY && simpleExoPlayer.playWhenReady
    }

    private fun toggleVideoVolume(isFullVolume: Boolean) {
        simpleExoPlayer.volume = if (isFullVolume) 1F else 0F
    }

    /**
     * Hides the thumbnail and either resumes the loaded player or starts preparing it. An empty or
     * missing file only shows a toast on the main thread.
     */
    private fun loadVideoPlayer() {
        val imageData = media.imageData

        if (TextUtils.isEmpty(imageData) || !File(imageData!!).exists()) {
            launch(Dispatchers.Main) { context.toast("Failed to load video.") }
        }

        videoPreviewThumbnail.visibility = View.GONE
        // Already prepared: show the player and resume it, or hand straight to export when
        // exporting.
        if (isExoPlayerLoaded) {
            videoTextureView.visibility = View.VISIBLE
            simpleExoPlayer.playWhenReady = !isExporting
            if (isExporting) export()
        } else {
            // Kept INVISIBLE rather than GONE while preparing, so the view keeps its layout size
            // for updateSize; the spinner shows in the meantime.
            videoTextureView.visibility = View.INVISIBLE
            videoProcessingProgress.show()
            // Preparation runs on the main dispatcher during export and on the default dispatcher
            // otherwise.
            launch(if (isExporting) Dispatchers.Main else Dispatchers.Default) {
                preparePlayerInBackground(this@VideoMediaWidget)
            }
        }
    }

    /**
     * ThumbnailUtils.createVideoThumbnail returns null when no frame can be read, and
     * setImageBitmap(null) then leaves the preview blank.
     */
    private fun loadThumbnail() {
        if (thumbnail == null) {
            thumbnail = ThumbnailUtils.createVideoThumbnail(media.imageData, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND)
        }

        videoPreviewThumbnail.setImageBitmap(thumbnail)
        videoPreviewThumbnail.visibility = View.VISIBLE
    }

    /**
     * cleanup reads media.imageData to find the file, so it runs before resetUserData. The player
     * is released before the frame is told to rebuild its media children.
     */
    private fun removeVideoWidget() {
        cleanup()
        media.resetUserData()
        stopAndReleaseMediaPlayer()
        frame.updateMediaWidgetChildren(media)
    }

    /**
     * The listener and flag are stored before preview starts, so loadVideoPlayer sees isExporting
     * and keeps playback paused.
     */
    override fun onExport(isStarted: Boolean, exportListenerCallback: ExportListener?) {
        super.onExport(isStarted, exportListenerCallback)
        exportListener = exportListenerCallback
        isExporting = isStarted
        launch(Dispatchers.Main) {
            onPreview(isStarted, false)
        }
    }

    /**
     * Hiding makes the background transparent. When not hiding, the container drawable comes back
     * only outside export; during export the background is left as it is.
     */
    private fun updateRootViewBackground(hide: Boolean) {
        when {
            hide -> rootView.setBackgroundColor(Color.TRANSPARENT)
            !isExporting -> rootView.setBackgroundResource(R.drawable.media_add_container)
        }
    }

    /**
     * The visibility flag is ignored: any visibility change hides the controls, pauses and
     * rewinds.
     */
    override fun onVisibilityUpdate(isVisible: Boolean) {
        updateUi(false)
    }

    // endregion

    internal fun updateSize(videoWidth: Int, videoHeight: Int, callback: () -> Unit) {
        if (!ViewCompat.isLaidOut(videoTextureView) || videoTextureView.isLayoutRequested) {
            videoTextureView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
                    oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Removed first so this listener runs once and later layouts do not resize the
                    // view again.
                    view.removeOnLayoutChangeListener(this)
                    media.originalWidth = videoWidth
                    media.originalHeight = videoHeight
                    // The view is first set to the raw video size; the fitted dimensions from
                    // VideoUtils are used only to choose which side of rootView to match.
                    val videoWrapperLP = videoTextureView.layoutParams
                    videoWrapperLP.width = videoWidth
                    videoWrapperLP.height = videoHeight
                    videoTextureView.layoutParams = videoWrapperLP
                    val dimensions = VideoUtils.getVideoDimensions(
                        videoWidth, videoHeight, videoTextureView.width,
                        videoTextureView.height
                    )
                    var newVideoWidth = dimensions[0]
                    var newVideoHeight = dimensions[1]
                    // Portrait fits rootView's width and landscape fits its height. With a 540x960
                    // root, a portrait 1080x1920 video gets a scale of 540/1080 = 0.5 and becomes
                    // 540x960; a landscape 1920x1080 video gets 960/1080 ≈ 0.889 and becomes
                    // 1706x960.
                    val scale = if (newVideoHeight > newVideoWidth) {
                        rootView.width.toFloat() / videoWidth
                    } else {
                        rootView.height.toFloat() / videoHeight
                    }
                    newVideoWidth = (videoWidth * scale).toInt()
                    newVideoHeight = (videoHeight * scale).toInt()
                    media.videoScale = scale
                    val videoLP = videoTextureView.layoutParams
                    videoLP.width = newVideoWidth
                    videoLP.height = newVideoHeight
                    videoTextureView.layoutParams = videoLP
                    videoTextureView.setDimensions(newVideoWidth, newVideoHeight)
                    videoTextureView.invalidate()
                    updateProgressToInitial()
                    Logger.d(TAG, "video original Width -> $videoWidth")
                    Logger.d(TAG, "video original Height -> $videoHeight")
                    Logger.d(TAG, "video new Width -> " + newVideoWidth)
                    Logger.d(TAG, "video new Height -> " + newVideoHeight)
                    Logger.d(TAG, "videoTextureView Width -> " + videoTextureView.width)
                    Logger.d(TAG, "videoTextureView Height -> " + videoTextureView.height)
                    media.scaledWidth = (
                        TemplateManager.calcWidthFromViewForTemplate(
                            newVideoWidth.toFloat(),
                            frame.width.toFloat(),
                            media.getCanvasSize()
                        ).toInt()
                    )
                    media.scaledHeight = (
                        TemplateManager.calcHeightFromViewForTemplate(
                            newVideoHeight.toFloat(),
                            frame.height.toFloat(),
                            media.getCanvasSize()
                        ).toInt()
                    )
                    // margin after scale media
                    media.marginX = (
                        TemplateManager.calcWidthFromViewForTemplate(
                            ((rootView.width - newVideoWidth) / 2).toFloat(),
                            frame.width.toFloat(),
                            media.getCanvasSize()
                        ).toInt()
                    )
                    media.marginY = (
                        TemplateManager.calcHeightFromViewForTemplate(
                            ((rootView.height - newVideoHeight) / 2).toFloat(),
                            frame.height.toFloat(),
                            media.getCanvasSize()
                        ).toInt()
                    )
                    callback()
                }
            })

        } else {
            // The view is already laid out: the same fit, scale and model updates as the deferred
            // branch, run immediately.
            media.originalWidth = videoWidth
            media.originalHeight = videoHeight
            val videoWrapperLP = videoTextureView.layoutParams
            videoWrapperLP.width = videoWidth
            videoWrapperLP.height = videoHeight
            videoTextureView.layoutParams = videoWrapperLP
            val dimensions = VideoUtils.getVideoDimensions(
                videoWidth, videoHeight, videoTextureView.width,
                videoTextureView.height
            )
            var newVideoWidth = dimensions[0]
            var newVideoHeight = dimensions[1]
            // Same rule as the deferred branch: portrait fits rootView's width and landscape fits
            // its height.
            val scale = if (newVideoHeight > newVideoWidth) {
                rootView.width.toFloat() / videoWidth
            } else {
                rootView.height.toFloat() / videoHeight
            }
            newVideoWidth = (videoWidth * scale).toInt()
            newVideoHeight = (videoHeight * scale).toInt()
            media.videoScale = scale
            val videoLP = videoTextureView.layoutParams
            videoLP.width = newVideoWidth
            videoLP.height = newVideoHeight
            videoTextureView.layoutParams = videoLP
            videoTextureView.setDimensions(newVideoWidth, newVideoHeight)
            videoTextureView.invalidate()
            updateProgressToInitial()
            Logger.d(TAG, "video original Width -> $videoWidth")
            Logger.d(TAG, "video original Height -> $videoHeight")
            Logger.d(TAG, "video new Width -> " + newVideoWidth)
            Logger.d(TAG, "video new Height -> " + newVideoHeight)
            Logger.d(TAG, "videoTextureView Width -> " + videoTextureView.width)
            Logger.d(TAG, "videoTextureView Height -> " + videoTextureView.height)
            media.scaledWidth = (
                TemplateManager.calcWidthFromViewForTemplate(
                    newVideoWidth.toFloat(),
                    frame.width.toFloat(),
                    media.getCanvasSize()
                ).toInt()
            )
            media.scaledHeight = (
                TemplateManager.calcHeightFromViewForTemplate(
                    newVideoHeight.toFloat(),
                    frame.height.toFloat(),
                    media.getCanvasSize()
                ).toInt()
            )
            // margin after scale media
            media.marginX = (
                TemplateManager.calcWidthFromViewForTemplate(
                    ((rootView.width - newVideoWidth) / 2).toFloat(),
                    frame.width.toFloat(),
                    media.getCanvasSize()
                ).toInt()
            )
            media.marginY = (
                TemplateManager.calcHeightFromViewForTemplate(
                    ((rootView.height - newVideoHeight) / 2).toFloat(),
                    frame.height.toFloat(),
                    media.getCanvasSize()
                ).toInt()
            )
            callback()
        }
    }

    /**
     * Writes the view's on-screen geometry into the model. The resize pass runs first when the
     * original size is known and may be deferred. Before the view has a size, it returns early and
     * keeps the stored translation and pivot.
     */
    internal fun updateMedia() {
        if (media.originalWidth > 0 && media.originalHeight > 0)
            updateSize(media.originalWidth, media.originalHeight, updateMediaCallback())

        if (videoTextureView.width == 0 || videoTextureView.height == 0) return
        saveVideoLocationInWindow()
        media.translateX = (
            TemplateManager.calcWidthFromViewForTemplate(
                videoTextureView.translationX,
                frame.width.toFloat(),
                media.getCanvasSize()
            )
        )
        media.translateY = (
            TemplateManager.calcHeightFromViewForTemplate(
                videoTextureView.translationY,
                frame.height.toFloat(),
                media.getCanvasSize()
            )
        )
        // Scale is stored as the raw view factor, not converted to template units like translation
        // and pivot.
        media.scaleX = videoTextureView.scaleX
        media.scaleY = videoTextureView.scaleY
        media.pivotX = (
            TemplateManager.calcWidthFromViewForTemplate(
                videoTextureView.pivotX,
                frame.width.toFloat(),
                media.getCanvasSize()
            )
        )
        media.pivotY = (
            TemplateManager.calcHeightFromViewForTemplate(
                videoTextureView.pivotY,
                frame.height.toFloat(),
                media.getCanvasSize()
            )
        )

        // Outside export, the thumbnail copies the player view's size and transform, so switching
        // between them does not shift the picture.
        if (!isExporting) {
            val videoPreviewThumbnailLP = videoPreviewThumbnail.layoutParams
            videoPreviewThumbnailLP.width = videoTextureView.width
            videoPreviewThumbnailLP.height = videoTextureView.height
            videoPreviewThumbnail.layoutParams = videoPreviewThumbnailLP
            videoPreviewThumbnail.translationX = videoTextureView.translationX
            videoPreviewThumbnail.translationY = videoTextureView.translationY
            videoPreviewThumbnail.scaleX = videoTextureView.scaleX
            videoPreviewThumbnail.scaleY = videoTextureView.scaleY
            videoPreviewThumbnail.pivotX = videoTextureView.pivotX
            videoPreviewThumbnail.pivotY = videoTextureView.pivotY
            val thumbnailBitmap: Bitmap? = if (thumbnail != null) thumbnail!!.resize(videoPreviewThumbnail.width, videoPreviewThumbnail.height) else null
            videoPreviewThumbnail.setImageBitmap(thumbnailBitmap)
        }
    }

    /**
     * Stores where the video sits relative to the frame, converted to template units with the
     * frame's size and canvas size.
     */
    private fun saveVideoLocationInWindow() {
        val videoOnInWindow = getVideoOnInWindow()
        media.videoOnScreenX = (
            TemplateManager.calcWidthFromViewForTemplate(
                videoOnInWindow[0].toFloat(),
                frame.width.toFloat(),
                media.getCanvasSize()
            ).toInt()
        )
        media.videoOnScreenY = (
            TemplateManager.calcHeightFromViewForTemplate(
                videoOnInWindow[1].toFloat(),
                frame.height.toFloat(),
                media.getCanvasSize()
            ).toInt()
        )
    }

    /**
     * Subtracts the frame's window position from the video's: a frame at (0, 200) and video at
     * (30, 260) give (30, 60).
     */
    private fun getVideoOnInWindow(): IntArray {
        val frameOutLocation = IntArray(2)
        frame.getLocationInWindow(frameOutLocation)
        val videoOutLocation = IntArray(2)
        videoTextureView.getLocationInWindow(videoOutLocation)
        val videoInFrameOutLocation =
            intArrayOf(videoOutLocation[0] - frameOutLocation[0], videoOutLocation[1] - frameOutLocation[1])

        Logger.d(TAG, "frameOutLocation X = " + frameOutLocation[0])
        Logger.d(TAG, "frameOutLocation Y = " + frameOutLocation[1])

        Logger.e(TAG, "videoOutLocation X = " + videoOutLocation[0])
        Logger.e(TAG, "videoOutLocation Y = " + videoOutLocation[1])

        Logger.d(TAG, "videoInFrameOutLocation X = " + videoInFrameOutLocation[0])
        Logger.d(TAG, "videoInFrameOutLocation Y = " + videoInFrameOutLocation[1])

        return videoInFrameOutLocation
    }

    /**
     * Defaults to a full preview that also updates the root background.
     */
    override fun onPreview(isStarted: Boolean) { onPreview(isStarted, false) }

    /**
     * A quick preview leaves the root background untouched. Starting applies the stored mute state
     * and then plays. Stopping restores the thumbnail, rewinds and deselects, which also saves the
     * geometry; the screen is kept on only while previewing.
     */
    fun onPreview(isStarted: Boolean, isQuick: Boolean) {
        isPreview = isStarted
        if (!isQuick) updateRootViewBackground(isStarted)
        if (isStarted) {
            toggleVideoVolume(!media.isMute)
            loadVideoPlayer()
        } else {
            loadThumbnail()
            onStopVideo()
            didDeselect()
        }
        setKeepScreenOn(isStarted)
    }

    /**
     * Releases the player, the executor, any compression job and the keep-screen-on flag.
     */
    fun onDestroy() { stopAndReleaseMediaPlayer() }

    /**
     * Does nothing when no export listener is set.
     */
    private fun export() { exportListener?.onExport() }

    /**
     * Deletes the video file only when a path is set and the isInVideoCache check passes for it;
     * other files are left on disk.
     */
    override fun cleanup() {
        val videoFilePath = media.imageData
        if (videoFilePath != null && videoFilePath.toFile().isInVideoCache()) {
            FileUtils.deleteFile(videoFilePath)
        }
    }
}
