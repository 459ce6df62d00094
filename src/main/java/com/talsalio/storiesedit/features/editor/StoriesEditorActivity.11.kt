package com.talsalio.storiesedit.features.editor

import android.Manifest
import android.content.ComponentCallbacks2
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomappbar.BottomAppBar
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.editor.actions.EditorNavigationActions
import com.talsalio.storiesedit.editor.view.EditorEffect
import com.talsalio.storiesedit.editor.view.EditorEvent
import com.talsalio.storiesedit.editor.view.EditorViewModel
import com.talsalio.storiesedit.editor.view.EditorViewState
import com.talsalio.storiesedit.extensions.complexToDimensionPixelSize
import com.talsalio.storiesedit.extensions.resolveAttribute
import com.talsalio.storiesedit.model.CanvasSize
import com.talsalio.storiesedit.utility.FontUtils
import com.talsalio.storiesedit.utility.permission.KotlinPermissions
import com.talsalio.storiesedit.view.StateDrivenActivity
import com.talsalio.storiesedit.view.adapter.AgnosticColorAdapter
import com.talsalio.storiesedit.widget.LockableViewPager
import com.talsalio.storiesedit.widgetmodels.background.BackgroundWidget
import com.talsalio.storiesedit.widgetmodels.shape.ShapeWidget
import com.talsalio.storiesedit.widgetmodels.stickers.StickerWidget
import com.talsalio.storiesedit.widgetmodels.text.TextWidgetViewModel
import com.talsalio.storiesedit.widgets.ColorPicker
import com.talsalio.storiesedit.widgets.SETabLayout
import com.talsalio.storiesedit.widgets.SEToggleButton

class StoriesEditorActivity : StateDrivenActivity<EditorViewState, EditorEvent, EditorEffect, EditorViewModel>(), View.OnClickListener,
    SeekBar.OnSeekBarChangeListener, SEToggleButton.OnToggleListener, ComponentCallbacks2 {

    private lateinit var colorPalatesAdapter: AgnosticColorAdapter
    private lateinit var navController: NavController

    private fun showPermissionSettingDialog(message: String) {
        handleMedia(false)
        AlertDialog.Builder(this)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.app_settings) { dialog, _ ->
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // This URI opens the details page only for the package named here.
                intent.data = Uri.parse("package:com.talsalio.storiesedit")
                // Settings opens in its own task, is kept out of the history stack, and is not
                // listed in recents.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                startActivity(intent)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .create().show()
    }

    private fun setColorToTextWidget(colorCode: String) {
        val selectedTextWidget = getSelectedTextWidget()
        selectedTextWidget?.updateColor(colorCode)
    }

    fun openToolBoxForTextWidget(viewModel: TextWidgetViewModel) {
        populateToolBoxPropertiesForTextWidget(viewModel)
        showBottomBar(false)
        val controller = findViewById<View>(R.id.controller)
        // The text tools always open on the first tab. When another tab is active, its panels are
        // hidden, the keyboard is shown for the selected text, and tab 0 is selected.
        if (controller.findViewById<SETabLayout>(R.id.tabControlSwitcher).selectedTabPosition!= 0) {
            controller.findViewById<LinearLayout>(R.id.llEditor).visibility = View.GONE
            controller.findViewById<ConstraintLayout>(R.id.conColorPicker).visibility =
                View.GONE
            val selectedTextWidget = getSelectedTextWidget()
            showSoftKeyboard(selectedTextWidget?.editText)
            controller.findViewById<SETabLayout>(R.id.tabControlSwitcher).getTabAt(0)?.select()
        }

        val llTextController = controller.findViewById<LinearLayout>(R.id.llTextController)
        llTextController.visibility = View.VISIBLE

        val llShapesController = controller.findViewById<LinearLayout>(R.id.llShapesController)
        llShapesController.visibility = View.GONE

        val conColorPicker = controller.findViewById<ConstraintLayout>(R.id.conColorPicker)
        conColorPicker.visibility = View.GONE

        val rvColorPalates = controller.findViewById<RecyclerView>(R.id.rvColorPalates)
        rvColorPalates.visibility = View.GONE

        val picker = controller.findViewById<ColorPicker>(R.id.colorPicker)
        picker.visibility = View.GONE

        val colorButton = controller.findViewById<SEToggleButton>(R.id.ibTextColor)
        // The color panels are hidden above, so the color toggle is reset to match.
        colorButton.setSelected(false)

        // Bring the edited text into view
        val selectedTextWidget = getSelectedTextWidget()
        selectedTextWidget?.editText?.let {
            findViewById<ScrollView>(R.id.scroll).smoothScrollTo(it.x.toInt(), it.y.toInt())
        }

        toggleController(true)
    }

    private fun populateToolBoxPropertiesForTextWidget(viewModel: TextWidgetViewModel) {
        val textUiModel = viewModel.liveData.value
        textUiModel?.let {
            // The flag is cleared while the controls are filled in and set again at the end. It is
            // set to true even when liveData has no value.
            onTextWidgetSelected(false)

            val findFontPositionByName = FontUtils.findFontPositionByName(it.typeface ?: "")
            val controller = findViewById<View>(R.id.controller)
            controller.findViewById<SETabLayout>(R.id.tabFontSwitcher)
                .getTabAt(findFontPositionByName)?.select()

            val seekBar = findViewById<View>(R.id.controller).findViewById<SeekBar>(R.id.seekbar)
            seekBar.progress = it.textSize.toInt()
            // SeekBar clamps progress to its max, so a text size above 50 is shown as 50. The size
            // is also truncated by toInt, so 18.7 shows as 18.
            seekBar.max = 50

            val isBold = it.fontWeight?.let { style -> FontUtils.FontStyle.isBold(style) } ?: false
            findViewById<View>(R.id.controller).findViewById<SEToggleButton>(R.id.ibTextBold)
                .setSelected(isBold)

            val isItalic = it.fontStyle?.let { style -> FontUtils.FontStyle.isItalic(style)} ?: false
            findViewById<View>(R.id.controller).findViewById<SEToggleButton>(R.id.ibTextItalic)
                    .setSelected(isItalic)

            findViewById<View>(R.id.controller).findViewById<SEToggleButton>(R.id.ibTextCaps)
                    .setSelected(it.isAllCaps)

            // The tag holds the alignment the toggle switches to next
            it.align?.let { align ->
                when (align) {

                    "left" -> {
                        findViewById<View>(R.id.controller).findViewById<SEToggleButton>(R.id.ibTextAlign).tag = "right"

                        findViewById<View>(R.id.controller).findViewById<SEToggleButton>(R.id.ibTextAlign).setImageResource(R.drawable.toggle_text_align_left)
                    }

                    "right" -> {
                        findViewById<View>(R.id.controller).findViewById<SEToggleButton>(R.id.ibTextAlign).tag = "center"

                        findViewById<View>(R.id.controller).findViewById<SEToggleButton>(R.id.ibTextAlign).setImageResource(R.drawable.toggle_text_align_right)
                    }

                    "center" -> {
                        findViewById<View>(R.id.controller).findViewById<SEToggleButton>(R.id.ibTextAlign).tag = "left"

                        findViewById<View>(R.id.controller).findViewById<SEToggleButton>(R.id.ibTextAlign).setImageResource(R.drawable.toggle_text_align_center)
                    }
                }

            }
        }
        onTextWidgetSelected(true)
    }

    fun toggleController(open: Boolean) {
        val currentPage = getCurrentPage()
        val controller = findViewById<View>(R.id.controller)
        if (open) {
            controller.visibility = View.VISIBLE
            // The pager cannot be swiped to another page while the controller is open. Closing
            // unlocks it.
            findViewById<LockableViewPager>(R.id.viewpager).setSwipeLocked(true)
            showBottomBar(false)
        } else {
            // This return keeps a second close from running the bottom bar, FAB and deselection
            // steps again.
            if (controller.visibility == View.GONE) { //already off
                return
            }
            showBottomBar()
            undoOnToggleFabState()
            controller.visibility = View.GONE
            findViewById<LockableViewPager>(R.id.viewpager).setSwipeLocked(false)
            val llShapesController = controller.findViewById<LinearLayout>(R.id.llShapesController)
            llShapesController.visibility = View.GONE
            val llTextController = controller.findViewById<LinearLayout>(R.id.llTextController)
            llTextController.visibility = View.GONE
            val conColorPicker = controller.findViewById<ConstraintLayout>(R.id.conColorPicker)
            conColorPicker.visibility = View.GONE
            controller.visibility = View.GONE
            currentPage?.frameView?.sendBlockerViewToBack()

            deselectAllViewFromVisibleEditor()
        }
    }

    internal fun openCanvasResizeBottomSheet() {
        // Resizing needs storage write permission. Without it, the permission prompt is shown
        // instead.
        if (KotlinPermissions.with(this)
                .permissionAlreadyAccepted(
                    this,
                    listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                )
        ) {

            val currentPage = getCurrentPage()
            val ratio = currentPage?.template?.ratio
            // Resize is only offered for 9:16 templates. With no current page the ratio is null,
            // which never equals it, so the limit dialog is shown.
            if (ratio != CanvasSize.NineSixteen.ratio) {
                AlertDialog.Builder(this)
                    .setMessage(R.string.max_template_resize_limit_message)
                    .setTitle(R.string.str_resize)
                    .setPositiveButton(R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            } else {
                if (getCurrentPage() != null) {
                    EditorNavigationActions.openCanvasResizeBottomSheet(navController)
                }
            }
        } else {
            showPermissionDialogForResize()
        }
    }

    private fun showBottomBar(show: Boolean = true) {
        // When shown, the root's bottom padding equals the theme's actionBarSize so the bar
        // doesn't cover content. For example, 56dp at density 2 gives 112px. When hidden, the
        // padding is 0 and only the bottom padding changes.
        val bottomPadding: Int = if (show) {
            complexToDimensionPixelSize(resolveAttribute(this, R.attr.actionBarSize), resources)
        } else {
            0
        }
        findViewById<ConstraintLayout>(R.id.root).setPadding(
            findViewById<ConstraintLayout>(
                R.id.root
            ).paddingLeft,
            findViewById<ConstraintLayout>(
                R.id.root
            ).paddingTop,
            findViewById<ConstraintLayout>(
                R.id.root
            ).paddingRight,
            bottomPadding
        )
        findViewById<BottomAppBar>(R.id.bottom_bar_nav_tool).visibility = if (!show) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // The FAB's visibility always follows the bottom bar.
        toggleFabVisibility(show)
    }


    fun openShapeController(shapeWidget: ShapeWidget?) {
        showBottomBar(false)
        if (shapeWidget != null) {
            //show current color code selected on agnostic color adapter
            if (this::colorPalatesAdapter.isInitialized) {
                val color = shapeWidget.color
                findAndSelectColorByCode(color, colorPalatesAdapter)
            }

            // Only this shape stays selected on the current page.
            getCurrentPage()?.frameView?.deselectAllShapeWidgetButThis(shapeWidget)
        }
        // The color controller is chosen by the widget class's simple name.
        openColorController(ShapeWidget::class.java.simpleName)
        // The shapes panel appears only when there is no widget or shape, or when the shape comes
        // from a template. Otherwise only the color controls are shown.
        if (shapeWidget == null || shapeWidget.shape == null || shapeWidget.shape!!.isFromTemplate) {
            findViewById<View>(R.id.controller).findViewById<LinearLayout>(R.id.llShapesController).visibility =
                View.VISIBLE
        }
    }


    fun openBackgroundColorController() {
        openColorController(BackgroundWidget::class.java.simpleName)
    }

    fun openStickerColorController() {
        openColorController(StickerWidget::class.java.simpleName)
    }

}
