package com.talsalio.storiesedit.features.editor

import android.Manifest
import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.editor.view.EditorEffect
import com.talsalio.storiesedit.editor.view.EditorEvent
import com.talsalio.storiesedit.editor.view.EditorViewModel
import com.talsalio.storiesedit.editor.view.EditorViewState
import com.talsalio.storiesedit.features.editor.share.network.getShareWebService
import com.talsalio.storiesedit.features.editor.share.repository.ShareAnalyticRepositoryImpl
import com.talsalio.storiesedit.features.editor.share.repository.ShareRepositoryImpl
import com.talsalio.storiesedit.features.editor.share.usecase.ShareUseCase
import com.talsalio.storiesedit.features.editor.share.viewmodel.ShareViewModel
import com.talsalio.storiesedit.features.editor.share.viewmodel.ShareViewModelFactory
import com.talsalio.storiesedit.model.FilterMode
import com.talsalio.storiesedit.model.Template
import com.talsalio.storiesedit.model.TemplateListResponse
import com.talsalio.storiesedit.utility.CoroutineDispatcherProvider
import com.talsalio.storiesedit.utility.permission.KotlinPermissions
import com.talsalio.storiesedit.view.StateDrivenActivity
import com.talsalio.storiesedit.widgetmodels.export.ffmpeg.VideoUtils
import com.talsalio.storiesedit.widgets.ColorPicker
import com.talsalio.storiesedit.widgets.SEToggleButton

class StoriesEditorActivity :
    StateDrivenActivity<EditorViewState, EditorEvent, EditorEffect, EditorViewModel>(),
    View.OnClickListener,
    SeekBar.OnSeekBarChangeListener,
    SEToggleButton.OnToggleListener,
    ComponentCallbacks2 {

    private val TAG by lazy { StoriesEditorActivity::class.java.simpleName }

    companion object {
        const val KEY_SAVE_BUNDLE: String = "key_save_bundle"

        internal const val KEY_SORT_NUMBER: String = "template_sort_number"
        internal const val KEY_DRAFT_ID: String = "draftId"
        internal const val KEY_TEMPLATE_ID: String = "templateId"
        internal const val KEY_DRAFT_NAME: String = "key_draft_name"
        internal const val KEY_CURRENT_INDEX: String = "key_current_index"
        internal const val KEY_FILTER: String = "filter"
        internal const val TEMPLATE_ACTIVITY_RESULT_CODE = 345

    }

    private var sortOrder: Int = 0

    private val providedArgumentsDelegate = lazy {
        ProvidedArguments()
    }

    data class ProvidedArguments(
        var templateId: String? = null,
        var templates: List<Template>? = null,
        var templatesRes: TemplateListResponse? = null,
        var draftId: String? = null,
        var draftName: String? = null,
        var itemId: String? = null,
        var sortOrder: Int = 0,
        var filter: FilterMode? = null,
    ) {

        fun update(intent: Intent?) {
            // The stored sort number is advanced by one. For example, an extra of 4 gives 5, and a
            // missing extra or a null intent gives 1.
            sortOrder = (intent?.getIntExtra(KEY_SORT_NUMBER, 0) ?: 0) + 1
            // The other fields are replaced on every call, so values from an earlier update do not
            // survive unless the intent carries them again.
            templatesRes = (intent?.getSerializableExtra("templates") as? TemplateListResponse)
            templateId = intent?.getStringExtra(KEY_TEMPLATE_ID)
            draftId = intent?.getStringExtra(KEY_DRAFT_ID)
            draftName = intent?.getStringExtra(KEY_DRAFT_NAME)
            itemId = intent?.getStringExtra(KEY_CURRENT_INDEX)
            filter = (intent?.getSerializableExtra(KEY_FILTER) as? FilterMode)
        }

        fun update(restore: Bundle?) {
            // Same +1 rule as the intent path. A null bundle leaves every other field null and
            // sortOrder at 1.
            sortOrder = (restore?.getInt(KEY_SORT_NUMBER, 0) ?: 0) + 1
            // The restore path fills templates from the saved array, while the intent path fills
            // templatesRes instead. A value of the wrong type becomes null through the safe cast.
            templates = (restore?.getSerializable(KEY_SAVE_BUNDLE) as? Array<Template>)?.toList()
            templateId = restore?.getString(KEY_TEMPLATE_ID)
            draftId = restore?.getString(KEY_DRAFT_ID)
            draftName = restore?.getString(KEY_DRAFT_NAME)
            itemId = restore?.getString(KEY_CURRENT_INDEX)
            filter = (restore?.getSerializable(KEY_FILTER) as? FilterMode)
        }

        fun update(draftId: String?) {
            this.draftId = draftId
        }
    }

    internal val providedArguments get() = providedArgumentsDelegate.value

    private val repositoryDelegate = lazy {
        ShareRepositoryImpl(
            baseContext,
            getShareWebService(this.baseContext),
            CoroutineDispatcherProvider(),
            this
        )
    }

    private val repository get() = repositoryDelegate.value

    /**
     * The activity is the ViewModel owner, so the same ShareViewModel is returned across
     * configuration changes. The factory is only used when none exists yet.
     */
    private val shareViewModelDelegate = lazy {
        ViewModelProvider(
            this, ShareViewModelFactory(
                ShareUseCase(
                    repository,
                    ShareAnalyticRepositoryImpl(
                        this.baseContext
                    )
                )
            )
        )[ShareViewModel::class.java]
    }

    private val shareViewModel get() = shareViewModelDelegate.value

    /**
     * Switches the controller to the palette list and hides the shape, text, picker and hex views.
     * The same tag is set on the cancel, palette, picker and done views so their handlers act on
     * one target.
     */
    fun openColorController(tag: String) {
        findViewById<View>(R.id.controller).apply {
            findViewById<ConstraintLayout>(R.id.conColorPicker).visibility =
                View.VISIBLE
            findViewById<RecyclerView>(R.id.rvColorPalates).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llShapesController).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llTextController).visibility = View.GONE
            findViewById<ColorPicker>(R.id.colorPicker).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvHexPalates).visibility = View.GONE
            findViewById<MaterialTextView>(R.id.tvDoneColor).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvCancelColor).apply {
                visibility = View.VISIBLE
                this.tag = tag
            }
            findViewById<RecyclerView>(R.id.rvColorPalates).apply {
                this.tag = tag
            }
            findViewById<ColorPicker>(R.id.colorPicker).apply {
                this.tag = tag
            }
            findViewById<MaterialTextView>(R.id.tvDoneColor).apply {
                this.tag = tag
            }
        }
        toggleController(open = true)
    }

    private fun showPermissionDialogForResize() {
        KotlinPermissions.with(this)
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onAccepted { openCanvasResizeBottomSheet() }
            .onDenied { showRationalPermissionDialogForResize() }
            .onForeverDenied {
                val string = getString(R.string.str_resize_perms_never_ask)
                showPermissionSettingDialog(string)
            }
            .ask()
    }

    private fun showRationalPermissionDialogForResize() {
        // A positive answer asks again, so the user can cycle between the request and this dialog
        // until they accept or choose never ask again.
        handleMedia(false)
        AlertDialog.Builder(this).setCancelable(false)
            .setMessage(getString(R.string.str_resize_perms_denied))
            .setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(getString(R.string.allow)) { _, _ ->
                showPermissionDialogForResize()
            }.create().show()
    }

    /**
     * Deselects all widgets on the currently visible editor page.
     */
    private fun deselectAllViewFromVisibleEditor() {
        getCurrentPage()?.frameView?.deselectAllWidgets()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, and only the template request code is handled.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                TEMPLATE_ACTIVITY_RESULT_CODE -> handleTemplateSelectionResult(data)
            }
        }
    }

    private fun handleTemplateSelectionResult(data: Intent?) {
        if (data != null) {
            // update(intent) overwrites every field from the extras, so the current draftId is put
            // back into the result intent first. Without this, a result lacking that extra would
            // clear draftId and the editor would reload without its draft. putExtra returns the
            // same intent.
            providedArguments.update(data.putExtra(KEY_DRAFT_ID, providedArguments.draftId))
            loadEditor(providedArguments.templateId, providedArguments.draftId)
        }
    }

    private fun createExportVideoCache() {
        val permission = arrayListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The cache is only built when storage permission is already granted. Any exception leaves
        // the editor running without it.
        if (KotlinPermissions.with(this).permissionAlreadyAccepted(this, permission)) {
            try {
                VideoUtils.createTransparentVideoCache(this)
            } catch (e: Exception) {

            }
        }
    }

    /**
     * No-op required by SeekBar.OnSeekBarChangeListener.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit

}
