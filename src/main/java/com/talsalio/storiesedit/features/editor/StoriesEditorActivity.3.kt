package com.talsalio.storiesedit.features.editor

import android.content.ComponentCallbacks2
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi
import com.bytedance.sdk.open.aweme.base.TikTokImageObject
import com.bytedance.sdk.open.aweme.base.TikTokMediaContent
import com.bytedance.sdk.open.aweme.base.TikTokVideoObject
import com.bytedance.sdk.open.aweme.share.Share
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.architecture.SEError
import com.talsalio.storiesedit.architecture.SELoading
import com.talsalio.storiesedit.editor.view.EditorEffect
import com.talsalio.storiesedit.editor.view.EditorEvent
import com.talsalio.storiesedit.editor.view.EditorViewModel
import com.talsalio.storiesedit.editor.view.EditorViewState
import com.talsalio.storiesedit.editor.view.SaveToDraft
import com.talsalio.storiesedit.editor.view.UpdateDraft
import com.talsalio.storiesedit.extensions.duplicate
import com.talsalio.storiesedit.extensions.toast
import com.talsalio.storiesedit.features.editor.share.ShareType
import com.talsalio.storiesedit.features.editor.share.ShareUtil
import com.talsalio.storiesedit.features.editor.share.model.ShareInfo
import com.talsalio.storiesedit.model.CanvasSize
import com.talsalio.storiesedit.model.Template
import com.talsalio.storiesedit.utility.FileUtils
import com.talsalio.storiesedit.utility.templates
import com.talsalio.storiesedit.view.StateDrivenActivity
import com.talsalio.storiesedit.widget.ProgressDialog
import com.talsalio.storiesedit.widgetmodels.listeners.ExportFrameListener
import com.talsalio.storiesedit.widgets.FrameView
import com.talsalio.storiesedit.widgets.SEToggleButton
import com.talsalio.storiesedit.widgets.utils.ImageUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class StoriesEditorActivity :
    StateDrivenActivity<EditorViewState, EditorEvent, EditorEffect, EditorViewModel>(),
    View.OnClickListener, SeekBar.OnSeekBarChangeListener, SEToggleButton.OnToggleListener, ComponentCallbacks2 {

    /**
     * Assigned by resizeTemplate and handleLoading, so it holds whichever dialog was created last.
     */
    private lateinit var progressDialog: ProgressDialog

    private fun resizeTemplate(sizes: List<CanvasSize>) {
        progressDialog = ProgressDialog(this, "Resizing...")
        progressDialog.show()
        val list = mutableListOf<Template>()

        // The first entry is an unresized duplicate of the current page, so the saved draft holds
        // the source followed by one resized copy per requested size. With no current page, only
        // resized copies are added.
        getCurrentPage()?.template?.duplicate()?.let {
            list.add(it)
        }

        // Each size works on its own duplicate. A template without media is left out for that
        // size.
        sizes.forEach { canvasSize ->
            getCurrentPage()?.template?.duplicate()?.let { template ->
                template.media?.let { media ->
                    lifecycleScope.launch(Dispatchers.IO) {
                        val tConfig = findTemplateConfig(
                            null,
                            canvasSize,
                            TemplateConfig.LAYOUT_CATEGORY_DEFAULT
                        )

                        // Ensuring media does not go out of limits
                        when {
                            // Image slots are matched to the default layout for the target size.
                            // Fewer images than slots calls shuffleAssign, more calls scaleDown to
                            // the slot count, and an equal count leaves the media unchanged.
                            // Videos follow the same rule below.
                            template.getImageCount() < tConfig.imgCount -> {
                                media.shuffleAssign()
                            }
                            template.getImageCount() > tConfig.imgCount -> {
                                media.scaleDown(tConfig.imgCount)
                            }
                        }

                        when {
                            template.getVideoCount() < tConfig.videoCount -> {
                                media.shuffleAssignVideos()
                            }
                            template.getVideoCount() > tConfig.videoCount -> {
                                media.scaleDownVideos(tConfig.videoCount)
                            }
                        }

                        // runBlocking waits for every asset of this size to be checked before
                        // render runs, so render sees the cleared or cached resources rather than
                        // the originals.
                        runBlocking {
                            async {
                                template.getSelectedAssets(canvasSize).forEach { asset ->
                                    asset.selectedImageResource?.let { selectedImageResource ->
                                        val downloadedFile = ImageUtils.getCachedImage(
                                            this@StoriesEditorActivity,
                                            selectedImageResource,
                                            canvasSize
                                        )

                                        // A missing cached file clears both the resource and
                                        // storyMediaURL, and isDownloadFailed marks the asset, so
                                        // the template keeps no reference to a file that is not
                                        // cached for this canvas size.
                                        asset.isDownloadFailed = downloadedFile == null
                                        asset.selectedImageResource =
                                            if (downloadedFile == null) null
                                            else selectedImageResource
                                        asset.storyMediaURL =
                                            if (downloadedFile == null) null
                                            else selectedImageResource
                                    }

                                    asset.selectedVideoResource?.let { selectedVideoResource ->
                                        val downloadedFile = ImageUtils.getCachedImage(
                                            this@StoriesEditorActivity,
                                            selectedVideoResource.videoUrl,
                                            canvasSize
                                        )

                                        asset.isDownloadFailed = downloadedFile == null
                                        // The video resource keeps the cached URL for this size,
                                        // while storyMediaURL keeps the original videoUrl captured
                                        // before the copy.
                                        asset.selectedVideoResource =
                                            if (downloadedFile == null) null
                                            else selectedVideoResource.copy(
                                                videoUrl = selectedVideoResource.videoUrl.toCachedUrl(
                                                    canvasSize
                                                )
                                            )
                                        asset.storyMediaURL =
                                            if (downloadedFile == null) null
                                            else selectedVideoResource.videoUrl
                                    }
                                }

                                return@async
                            }.await()
                        }

                        template.render(
                            canvasSize = canvasSize,
                            duration = tConfig.duration,
                            zoom = tConfig.zoom,
                            resize = true
                        )
                    }
                    // This runs on the calling thread, outside the launched coroutine.
                    template.canvasSize = canvasSize.ratio
                    list.add(template)
                }
            }
        }

        val toList = list.toList()
        lifecycleScope.launch(Dispatchers.Main) {
            progressDialog.hide()
            viewModel.process(SaveToDraft(null, toList, true))
        }
    }

    /**
     * Every loading state creates a new dialog. Dismissal checks initialization because reading an
     * unset lateinit property throws.
     */
    override fun handleLoading(loader: SELoading) {
        if (loader.isLoading) {
            progressDialog = ProgressDialog(this, loader.message)
            progressDialog.show()
        } else if (this::progressDialog.isInitialized) progressDialog.dismiss()
    }

    override fun handleError(error: SEError) {
        if (error.hasErrors()) {
            progressDialog.dismiss()

            super.handleError(error)
        }
    }

    /**
     * Discard closes the editor without saving. Save sends the templates of all pages as an update
     * to the draft named by draftId.
     */
    private fun trapDraftChanges() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.save_dialog_title))
            .setMessage(getString(R.string.save_dialog_msg))
            .setNegativeButton(R.string.discard) { d, _ ->
                finish()
                d?.dismiss()
            }
            .setPositiveButton(getString(R.string.save)) { p0, _ ->
                viewModel.process(
                    UpdateDraft(
                        getAllPages().templates(),
                        getProvidedArguments().draftId,
                        true
                    )
                )
                p0?.dismiss()
            }
            .create()
            .show()
    }

    /**
     * A thumbnail is made only for an existing draft with at least one page, and always from the
     * first page.
     */
    private fun generateDraftThumb() {
        val draftId = getProvidedArguments().draftId
        if (!draftId.isNullOrBlank() && getAllPages().isNotEmpty()) {
            val frame = getAllPages().first().frameView
            // Clears widget selection so no widget is in a selected state when the frame is
            // captured.
            frame.deselectAllWidgets()
            frame.getViewForExport(false, lifecycleScope,
                object : ExportFrameListener {
                    override fun onExport(frameView: FrameView) {
                        getExportTemplateFile(
                            frameView.context,
                            frame,
                            false,
                            getProvidedArguments().draftId
                        )
                    }
                }
            )
        }
    }

    /**
     * Only shows a confirmation. The message depends on whether shareInfo.hasAny() is true.
     */
    private fun saveToGallery(shareInfo: ShareInfo) {
        if (shareInfo.hasAny()) {
            toast(R.string.story_saved_msg)
        } else {
            toast(R.string.page_saved_msg)
        }
    }

    private fun shareToTalsalio(shareInfo: ShareInfo) {
        val sb = StringBuilder("planner.example://storiesEditContent?")

        ImageUtils.getImageUris(
            this,
            shareInfo.exportedImages,
            lifecycleScope
        ) { uris: List<Uri> ->

            if (uris.isEmpty()) {
                // An empty URI list means the export produced nothing. Confirming the dialog
                // leaves the screen through onBackPressed.
                AlertDialog.Builder(this)
                    .setMessage("Image Export Failed; Try again")
                    .setPositiveButton(R.string.dialog_post_action_ok_text) { _, _ ->
                        onBackPressed()
                    }.show()
            } else {
                viewModel.sendToTalsalio(shareInfo, sb) {
                    this.startActivity(
                        Intent().apply {
                            action = Intent.ACTION_DEFAULT
                            data = Uri.parse(sb.toString() + "share=true")
                        }
                    )
                }
            }
        }
    }

    private fun showInstagramShareDialog(instagramImagesToBeShared: List<String>, instagramVideosToBeShared: List<String>) {
        if (instagramImagesToBeShared.isNotEmpty() || instagramVideosToBeShared.isNotEmpty()) {
            // The reminder appears only for more than one item in total and only until the user
            // opts out. A single item is shared directly. Both buttons share; the negative one
            // also stores the opt-out.
            if (instagramImagesToBeShared.size + instagramVideosToBeShared.size > 1 && !prefs.dontRemindForInstagramSharing) {
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_share_post_title))
                    .setMessage(getString(R.string.dialog_post_instagram_desc))
                    .setPositiveButton(getString(R.string.dialog_post_action_ok_text)) { dialog, _ ->
                        shareViewModel.share(
                            "Instagram",
                            instagramImagesToBeShared,
                            instagramVideosToBeShared
                        )
                        dialog?.dismiss()
                    }
                    .setNegativeButton(getString(R.string.dialog_post_action_no_remind_text)) { dialog, _ ->
                        shareViewModel.share(
                            "Instagram",
                            instagramImagesToBeShared,
                            instagramVideosToBeShared
                        )
                        dialog?.dismiss()
                        prefs.dontRemindForInstagramSharing = true
                    }
                    .create()
                    .show()
            } else {
                shareViewModel.share(
                    "Instagram",
                    instagramImagesToBeShared,
                    instagramVideosToBeShared
                )
            }
        }
    }

    private fun showSnapchatShareDialog(snapchatImagesToBeShared: List<String>, snapchatVideosToBeShared: List<String>) {
        if (snapchatImagesToBeShared.isNotEmpty() || snapchatVideosToBeShared.isNotEmpty()) {
            // Unlike Instagram, the Snapchat reminder appears for any item count until the user
            // opts out.
            if (!prefs.dontRemindForSnapchatSharing) {
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dialog_share_post_title))
                    .setMessage(getString(R.string.dialog_post_snapchat_desc))
                    .setPositiveButton(getString(R.string.dialog_post_action_ok_text)) { dialog, _ ->
                        shareViewModel.share(
                            "Snapchat",
                            snapchatImagesToBeShared,
                            snapchatVideosToBeShared
                        )
                        dialog?.dismiss()
                    }
                    .setNegativeButton(getString(R.string.dialog_post_action_no_remind_text)) { dialog, _ ->
                        shareViewModel.share(
                            "Snapchat",
                            snapchatImagesToBeShared,
                            snapchatVideosToBeShared
                        )
                        dialog?.dismiss()
                        prefs.dontRemindForSnapchatSharing = true
                    }
                    .create()
                    .show()
            } else {
                shareViewModel.share(
                    "Snapchat",
                    snapchatImagesToBeShared,
                    snapchatVideosToBeShared
                )
            }
        }
    }

    /**
     * Instagram sharing uses the generic send intent aimed at the Instagram package.
     */
    private fun shareToInstagram(shareInfo: ShareInfo) {
        shareDefault(shareInfo)
    }

    /**
     * A mix of images and videos, or a lone image, goes to shareDefault after a dialog. Otherwise
     * the TikTok SDK is used, and shareDefault runs when api.share returns false. With no media at
     * all, shareDefault is called directly.
     */
    private fun shareToTiktok(shareInfo: ShareInfo) {
        val api: TiktokOpenApi = TikTokOpenApiFactory.create(this)
        val request = Share.Request()
        val content = TikTokMediaContent()

        if (shareInfo.hasAtleastOneEach()) {
            AlertDialog.Builder(this)
                .setTitle("Posting multiple media types")
                .setMessage("As of now, TikTok doesn't allow you to import images and videos at the same time." +
                        "Your exported Images have been exported to phone so you can import manually to Tik Tok.")
                .setPositiveButton(getString(R.string.dialog_post_action_ok_text)) { dialog, _ ->
                    shareDefault(shareInfo)
                    dialog?.dismiss()
                }
                .create()
                .show()
            return
        } else if (shareInfo.hasSingleImage()) {
            AlertDialog.Builder(this)
                .setTitle("TikTok Slideshow")
                .setMessage("TikTok requires that you upload at least 2 images to make a slideshow. "+
                        "Please add 1 more page before exporting to TikTok")
                .setPositiveButton(getString(R.string.dialog_post_action_ok_text)) { dialog, _ ->
                    shareDefault(shareInfo)
                    dialog?.dismiss()
                }
                .create()
                .show()
            return
        } else if (shareInfo.hasImages()) {
            val mediaObject =  TikTokImageObject()
            ImageUtils.getImageUris(this, shareInfo.exportedImages, lifecycleScope) { images ->
                mediaObject.mImagePaths = images.map { FileUtils.getPath(this@StoriesEditorActivity, it) }.toList() as ArrayList<String>
                content.mMediaObject = mediaObject
                request.mMediaContent = content
                val isExecuted = api.share(request)
                if (!isExecuted) { shareDefault(shareInfo) }
            }
        } else if (shareInfo.hasVideos()) {
            val mediaObject =  TikTokVideoObject()
            ImageUtils.getVideoUris(this, shareInfo.exportedVideos, lifecycleScope) { videos ->
                mediaObject.mVideoPaths = videos.map { FileUtils.getPath(this@StoriesEditorActivity, it) } as ArrayList<String>
                content.mMediaObject = mediaObject
                request.mMediaContent = content
                val isExecuted = api.share(request)
                if (!isExecuted) { shareDefault(shareInfo) }
            }
        } else {
            shareDefault(shareInfo)
        }
    }

    private fun showShareFailedToast(shareType: String) {
        toast("Sharing to " + shareType + " failed.")
    }

    /**
     * Snapchat sharing uses the generic send intent aimed at the Snapchat package.
     */
    private fun shareToSnapchat(shareInfo: ShareInfo) {
        shareDefault(shareInfo)
    }

    /**
     * Shares only the first exported file, and images take priority over videos. When
     * launchPlayStoreIfAppNotInstalled returns true, nothing else is sent.
     */
    private fun shareDefault(shareInfo: ShareInfo) {
        val packageNameFromSharetype = ShareType.getPackageNameFromSharetype(shareInfo.shareType, this)
        if (!ShareUtil.launchPlayStoreIfAppNotInstalled(
                this,
                packageNameFromSharetype
            )
        ) {
            val imageURI: Uri
            val file: File

            when {
                shareInfo.hasImages() -> {
                    file = File(shareInfo.exportedImages[0])
                    // The authority must match the FileProvider authority declared in the
                    // manifest, or getUriForFile throws IllegalArgumentException.
                    imageURI = FileProvider.getUriForFile(
                        this,
                        "$packageName.fileprovider",
                        file
                    )
                }
                shareInfo.hasVideos() -> {
                    file = File(shareInfo.exportedVideos[0])
                    imageURI = FileProvider.getUriForFile(
                        this,
                        "$packageName.fileprovider",
                        file
                    )
                }
                else -> {
                    // No exported image or video means there is nothing to attach.
                    showShareFailedToast(shareInfo.shareType)
                    return
                }
            }

            val shareIntent = Intent(Intent.ACTION_SEND)
            if (file.exists() && (FileUtils.isVideoFile(this, imageURI))) {
                shareIntent.type = "video/*"
            } else {
                shareIntent.type = "image/*"
            }
            shareIntent.setPackage(packageNameFromSharetype)
            // Without this flag the target app cannot read the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageURI)
            startActivity(Intent.createChooser(shareIntent, "Share to"))
        }
    }
}
