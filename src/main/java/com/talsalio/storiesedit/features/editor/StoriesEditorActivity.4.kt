package com.talsalio.storiesedit.features.editor

import android.Manifest
import android.content.ComponentCallbacks2
import android.content.ContentValues
import android.graphics.Rect
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textview.MaterialTextView
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.editor.actions.EditorNavigationActions
import com.talsalio.storiesedit.editor.view.EditorEffect
import com.talsalio.storiesedit.editor.view.EditorEvent
import com.talsalio.storiesedit.editor.view.EditorViewModel
import com.talsalio.storiesedit.editor.view.EditorViewState
import com.talsalio.storiesedit.extensions.handleLayout
import com.talsalio.storiesedit.features.editor.share.model.TemplateVideo
import com.talsalio.storiesedit.utility.FileUtils
import com.talsalio.storiesedit.utility.FontUtils
import com.talsalio.storiesedit.utility.permission.KotlinPermissions
import com.talsalio.storiesedit.view.StateDrivenActivity
import com.talsalio.storiesedit.widgets.SETabLayout
import com.talsalio.storiesedit.widgets.SEToggleButton
import java.util.ArrayList

class StoriesEditorActivity : StateDrivenActivity<EditorViewState, EditorEvent, EditorEffect, EditorViewModel>(),
        View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        SEToggleButton.OnToggleListener, ComponentCallbacks2 {

    private val SELECT_FILE = 10
    private val NON_CONFIGURATION = 100
    private var viewModel: EditorViewModel? = null
    lateinit var navController: NavController

    // Attached to the font switcher only while a text widget is selected.
    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    private val onNavDestinationChangeListener = NavController.OnDestinationChangedListener { controller: NavController, destination: NavDestination, _: Bundle? ->
        // Reset to Non Full Screen Mode.
        if (controller.previousBackStackEntry != null ||
                destination.id == R.id.destination_template) {
            resetWindowFlags()
        }
        // Handling OverScroll for Tooltip Fragment
        if (controller.previousBackStackEntry?.destination?.id == R.id.destination_tooltip_fragment) {
            viewModel?.unregisterViewDragHelperListener()
        }
    }

    private val eeUtils = object : EditorEngineUtils {
        override val isKeyboardOpen: Boolean
            get() = false
        override val isImageTemplate: Boolean
            get() = false
        override val isColorEditorOpen: Boolean
            get() = false
        override val isTextEditorOpen: Boolean
            get() = false
        override val isToolboxOpen: Boolean
            get() = false
        override val currentStory: Template
            get() = Template(context = this@StoriesEditorActivity)

        override fun enableRightSwipe() {
        }

        override fun disableRightSwipe() {
        }

        override fun enableTouchEvent() {
        }

        override fun disableTouchEvent() {
        }

        override fun reRender() {
        }

        override fun closeEditorScreen() {
            // currentStory builds a new Template on every read. Capturing it once makes the
            // preview and the navigation use the same instance.
            val currentTemplate = currentStory
            fabPreviewCurrentTemplate(currentTemplate)
            // first() throws if the template has no pages. Only a null first page is tolerated,
            // and that passes a null id.
            navigateToTemplates(TemplateNavData(currentTemplate.getPages().first()?.getId()))
        }

        override fun closeColorEditor() {
        }

        override fun closeTextEditor() {
        }

        override fun openTextEditor(mode: Int) {
            openTextController(mode)
        }

        override fun exceededTemplateLimit() {
            showTemplateLimitDialog()
        }

        override fun deactivateSelectedWidget() {

        }

        override fun updateKeyboardVisibility() {
        }

        override fun showControlSwitcher() {
        }

        override fun showOptionController(isGalleryView: Boolean?) {
        }

        override fun openToolbox() {
        }

        override fun showTemplatePreview() {
        }

        override fun saveAllObjectsToModel() {
            // An empty page list also returns here, because all() is true on an empty list. A null
            // page yields null rather than false, so any null page stops this early return.
            if (currentStory.getPages().all { it?.isViewAvailable() == false }) {
                return
            }
            showLoadingScreen()
        }
    }

    companion object {
        val TAG = "StoriesEditorActivity"
    }

    private fun showTemplateLimitDialog() {
        AlertDialog.Builder(this)
                .setMessage(R.string.max_limit_template_message)
                .setTitle(R.string.max_limit_reached)
                .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                .show()
    }

    override fun isScreenRotationDetectionEnabled() = true

    override fun onScreenRotated() {
        // After rotation, the text editor is refreshed against the current page's transformable
        // view.
        updateTextEditor(currentStory.getCurrentPage().getTransformableView())
    }

    override fun storyCheckCallBack(callback: Callback) {
    }

    private fun scanFolder(exportedImages: List<String>, videos: List<TemplateVideo>) {
        // Inserts one MediaStore row per exported path, using the path as DATA. Nothing is
        // inserted for an empty list.
        exportedImages.forEach {
            val values = ContentValues()
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis())
            values.put(MediaStore.Images.Media.DATA, it)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg")
            // This put replaces the "image/jpg" value above, so each image row is stored as
            // "image/jpeg".
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        }
        videos.forEach {
            val values = ContentValues()
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis())
            values.put(MediaStore.Images.Media.DATA, it.uri)
            // MIME_TYPE is set only when FileUtils recognises the uri as a video. Otherwise the
            // row is inserted without a type.
            if (FileUtils.isVideoFile(this, it.uri)) {
                values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4")
            }
            contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        }
    }

    private fun setUpGlobalLayoutListener() {
        findViewById<ConstraintLayout>(R.id.root).handleLayout({
            updateKeyboardVisibility()
        })
    }

    private fun updateKeyboardVisibility() {
        val controller = findViewById<View>(R.id.controller)
        val textEditorLayout = controller.findViewById<LinearLayout>(R.id.llTextController)
        // Only runs while the text controller is showing. Layout changes elsewhere leave the tabs
        // alone.
        if (textEditorLayout.visibility == View.VISIBLE) {
            val root = findViewById<ConstraintLayout>(R.id.root)
            val r = Rect()
            root.getWindowVisibleDisplayFrame(r)
            val screenHeight = root.rootView.height

            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that before.
            val keypadHeight = screenHeight - r.bottom
            Logger.d("keypadHeight", "keypadHeight = $keypadHeight")

            // Worked example: with a 2000 px root view and r.bottom at 1200, keypadHeight is 800,
            // which is above the 300 px cutoff, so the keyboard counts as open. With r.bottom at
            // 1900, keypadHeight is 100, so it counts as closed.
            if (keypadHeight > screenHeight * 0.15) {
                // 0.15 ratio is perhaps enough to determine keypad height.
                // keyboard is opened
                controller.findViewById<SETabLayout>(R.id.tabControlSwitcher).getTabAt(0)?.select()
            } else {
                // keyboard is closed
                if (controller.findViewById<SETabLayout>(R.id.tabControlSwitcher).selectedTabPosition == 0) {
                    // The keyboard closed while the keyboard tab is still selected, so it is
                    // requested again. This keeps tab 0 and the keyboard in step.
                    showSoftKeyboard(EditText(this))
                }
            }
        }
    }

    /**
     * This method moves files from the old folder to the new one when storage permission is already granted.
     */
    private fun moveOldFilesToNewFolder() {
        val permissionList = ArrayList<String>()
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Only moves files when the permission is already granted; it never requests it. Any
        // exception from the move is swallowed, so the caller carries on either way.
        if (KotlinPermissions.with(this).permissionAlreadyAccepted(this, permissionList)) {
            try {
                FileUtils.moveFilesFromOldToNewFolder(this)
            } catch (ignored: Exception) {
            }

        }
    }

    private fun initiateClickListeners() {
        val controller = findViewById<View>(R.id.controller)
        findViewById<AppCompatImageView>(R.id.ivPreview).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivDelete).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.open_toolbox).setOnClickListener {
            EditorNavigationActions.openToolbox(navController)
        }
        findViewById<AppCompatImageView>(R.id.duplicate).setOnClickListener{
            duplicateCurrentTemplate()
        }
        findViewById<AppCompatImageView>(R.id.add_template).setOnClickListener{
            openTemplates()
        }
        controller.findViewById<MaterialTextView>(R.id.tvDoneColor).setOnClickListener(this)
        controller.findViewById<TextView>(R.id.tvCancelColor).setOnClickListener(this)
        controller.findViewById<MaterialTextView>(R.id.tvDoneTextEditor).setOnClickListener(this)
        controller.findViewById<TextView>(R.id.tvColorCode).setOnClickListener(this)
        controller.findViewById<SEToggleButton>(R.id.ibTextBold).setToggleListener(this)
        controller.findViewById<SEToggleButton>(R.id.ibTextItalic).setToggleListener(this)
        controller.findViewById<SEToggleButton>(R.id.ibTextCaps).setToggleListener(this)
        // Align starts out selected and is wired as a plain click. Bold, italic and caps use the
        // toggle listener instead.
        controller.findViewById<SEToggleButton>(R.id.ibTextAlign).isSelected = true
        controller.findViewById<SEToggleButton>(R.id.ibTextAlign).setOnClickListener(this)
        controller.findViewById<SEToggleButton>(R.id.ibTextSize).setOnClickListener(this)
        controller.findViewById<SEToggleButton>(R.id.ibTextLetterSpacing).setOnClickListener(this)
        controller.findViewById<SEToggleButton>(R.id.ibTextLineSpacing).setOnClickListener(this)
        controller.findViewById<SEToggleButton>(R.id.ibTextColor).setOnClickListener(this)
        controller.findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(this)
    }

    override fun onStart() {
        super.onStart()

        // Registered in onStart and removed in onStop. Destination changes are therefore handled
        // only while the activity is started, and the listener is not added twice.
        navController.addOnDestinationChangedListener(onNavDestinationChangeListener)
    }

    override fun onStop() {
        navController.removeOnDestinationChangedListener(onNavDestinationChangeListener)
        super.onStop()
    }

    /**
     * This method handles all click events of the editor.
     */
    override fun onClick(v: View) {
        // Clicks on any other registered id fall through with no action here.
        when (v.id) {
            R.id.tvCancelColor -> closeColorEditor()
            R.id.ivPreview -> previewCurrentTemplate()
            R.id.tvDoneTextEditor -> saveAllObjectsToModel()
            R.id.tvColorCode -> openHexVerifyDialog()
            R.id.ibTextAlign -> textAlignButtonClicked()
        }
    }

    /**
     * This method will initiate text tabs.
     */
    private fun initiateTextEditorTabs() {
        val controller = findViewById<View>(R.id.controller)

        // Tab order matters: "keyboard" must be added first. Both this listener and
        // updateKeyboardVisibility treat position 0 as the keyboard tab.
        controller.findViewById<SETabLayout>(R.id.tabControlSwitcher).setFontSize(11f)

        controller.findViewById<SETabLayout>(R.id.tabControlSwitcher)
                .addCustomTab(getString(R.string.keyboard), R.font.franklin_gothic_medium)

        controller.findViewById<SETabLayout>(R.id.tabControlSwitcher)
                .addCustomTab(getString(R.string.edit_cap), R.font.franklin_gothic_medium)

        controller.findViewById<SETabLayout>(R.id.tabControlSwitcher).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The first tab is the keyboard tab.
                if (tab?.position == 0) {
                    showSoftKeyboard(EditText(this@StoriesEditorActivity))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        controller.findViewById<SETabLayout>(R.id.tabFontSwitcher).setFontSize(15.5f)

        controller.findViewById<SETabLayout>(R.id.tabFontSwitcher)
                .addCustomTab(FontUtils.getFonts())
    }

    override fun onToggle(view: View, isChecked: Boolean) {
        // Only bold, italic and caps reach this handler; isChecked is not passed on.
        when (view.id) {
            R.id.ibTextBold -> textBoldButtonClicked()
            R.id.ibTextItalic -> textItalicButtonClicked()
            R.id.ibTextCaps -> textAllCapsButtonClicked()
        }
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
    }


    private fun onTextWidgetSelected(isSelected: Boolean) {
        val controller = findViewById<View>(R.id.controller)
        if (isSelected) {
            // The same listener instance is used for adding and removing, so removal finds the one
            // that was added. That is why it is held in a val rather than created here.
            controller.findViewById<SETabLayout>(R.id.tabFontSwitcher).addOnTabSelectedListener(onTabSelectedListener)
        } else {
            controller.findViewById<SETabLayout>(R.id.tabFontSwitcher).removeOnTabSelectedListener(onTabSelectedListener)
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Returns without changes when the current page has no text widget.
        val textView = currentStory.getCurrentPage()?.getCurrentTextWidget() ?: return
        // Worked example: progress 40 at scaledDensity 2.625 gives fontSize 105, and
        // lineSpacingExtra becomes 141.75. Progress below 5 or above 300 leaves the spacing
        // unchanged. The branches from 35 up never set lineSpacingMultiplier, so it keeps whatever
        // value it last had.
        val fontSize = (progress * resources.displayMetrics.scaledDensity).toInt()
        when (progress) {
            in 5..22 -> {
                textView.lineSpacingMultiplier = 1f
                textView.lineSpacingExtra = 3f
            }
            in 23..34 -> {
                textView.lineSpacingExtra = 0f
                textView.lineSpacingMultiplier = 1f
            }
            in 35..75 -> {
                textView.lineSpacingExtra = fontSize * 1.35f
            }
            in 76..125 -> {
                textView.lineSpacingExtra = fontSize * 1.15f
            }
            in 126..139 -> {
                textView.lineSpacingExtra = fontSize * 1f
            }
            in 140..199 -> {
                textView.lineSpacingExtra = fontSize * 1f
            }
            in 200..250 -> {
                textView.lineSpacingExtra = fontSize * 0.82f
            }
            in 251..300 -> {
                textView.lineSpacingExtra = fontSize * 0.7f
            }
            else -> {

            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

    override fun getViewModelKotlin(): EditorViewModel = EditorViewModel

    override fun initialiseViews(state: EditorViewState) {
        super.initialiseViews(state)
    }

    //region Android Navigation Methods

    private fun openTemplates() {
        // An empty template blocks opening another one. The same rule guards duplication below.
        if (currentStory.isEmptyTemplate()) {
            showToast("Please add something in your template before adding new one")
            return
        }
        navigateToTemplates(TemplateNavData(currentStory.getPages().first()?.getId()))
    }

    private fun duplicateCurrentTemplate() {
        if (currentStory.isEmptyTemplate()) {
            showToast("Please add something in your template before adding new one")
            return
        }
        duplicateCurrentTemplate(currentStory)
    }

    //endregion
}
