package com.talsalio.storiesedit.features.editor

import android.content.ComponentCallbacks2
import android.content.Intent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.editor.view.DeletePage
import com.talsalio.storiesedit.editor.view.EditorEffect
import com.talsalio.storiesedit.editor.view.EditorEvent
import com.talsalio.storiesedit.editor.view.EditorViewModel
import com.talsalio.storiesedit.editor.view.EditorViewState
import com.talsalio.storiesedit.extensions.toast
import com.talsalio.storiesedit.features.editor.pages.EditorFragmentStatePagerAdapter
import com.talsalio.storiesedit.features.editor.preview.StoriesPreviewActivity
import com.talsalio.storiesedit.view.StateDrivenActivity
import com.talsalio.storiesedit.widget.LockableViewPager
import com.talsalio.storiesedit.widgetmodels.background.BackgroundWidget
import com.talsalio.storiesedit.widgetmodels.shape.ShapeWidget
import com.talsalio.storiesedit.widgetmodels.stickers.StickerWidget
import com.talsalio.storiesedit.widgetmodels.text.TextWidget
import com.talsalio.storiesedit.widgets.ColorPicker
import com.talsalio.storiesedit.widgets.SEToggleButton

class StoriesEditorActivity :
    StateDrivenActivity<EditorViewState, EditorEvent, EditorEffect, EditorViewModel>(),
    View.OnClickListener,
    SeekBar.OnSeekBarChangeListener,
    SEToggleButton.OnToggleListener,
    ComponentCallbacks2 {

    private var initialHexString = StringBuilder("#")
    lateinit var pagerAdapter: EditorFragmentStatePagerAdapter

    // Panel hosting the editing tools
    private val controller: View
        get() = findViewById(R.id.controller)

    override fun onClick(view: View) {
        when (view.id) {
            // The tag must hold a String, since the cast throws on anything else. It stores the
            // alignment applied on this tap, not the one currently shown.
            R.id.ibTextAlign -> (view.tag as String).also { tag: String ->
                updateTextWidgetAlignment(view, tag)
            }

            R.id.ibTextLineSpacing -> {
                showSeekbar(true)
                // The tag is set before the seekbar is used, so later progress changes go to line
                // spacing.
                controller.findViewById<SeekBar>(R.id.seekbar).tag = R.id.ibTextLineSpacing
                controller.findViewById<SEToggleButton>(R.id.ibTextLineSpacing).also {
                    populateTemplatePropertiesOnToggle(it)
                    toggleTextSizeControlButtons(it)
                }
            }

            R.id.ibTextLetterSpacing -> {
                showSeekbar(true)
                controller.findViewById<SeekBar>(R.id.seekbar).tag = R.id.ibTextLetterSpacing
                controller.findViewById<SEToggleButton>(R.id.ibTextLetterSpacing).also {
                    populateTemplatePropertiesOnToggle(it)
                    toggleTextSizeControlButtons(it)
                }
            }

            R.id.ibTextSize -> {
                showSeekbar(true)
                controller.findViewById<SeekBar>(R.id.seekbar).tag = R.id.ibTextSize
                controller.findViewById<SEToggleButton>(R.id.ibTextSize).also {
                    populateTemplatePropertiesOnToggle(it)
                    toggleTextSizeControlButtons(it)
                }
            }

            R.id.ibTextColor -> {
                showSeekbar(false)
                // All four colour controls get the TextWidget tag so Done and Cancel know which
                // widget the colour edit belongs to.
                controller.findViewById<ColorPicker>(R.id.colorPicker).tag = TextWidget::class.java.simpleName
                controller.findViewById<RecyclerView>(R.id.rvColorPalates).tag = TextWidget::class.java.simpleName
                controller.findViewById<TextView>(R.id.tvCancelColor).tag = TextWidget::class.java.simpleName
                controller.findViewById<MaterialTextView>(R.id.tvDoneColor).tag = TextWidget::class.java.simpleName

                controller.findViewById<SEToggleButton>(R.id.ibTextColor).also {
                    populateTemplatePropertiesOnToggle(it)
                }

                // The palette opens first. The picker, the hex list and the Done and Cancel
                // buttons stay hidden until a further choice is made.
                controller.findViewById<ConstraintLayout>(R.id.conColorPicker).visibility = VISIBLE
                controller.findViewById<RecyclerView>(R.id.rvColorPalates).visibility = VISIBLE
                controller.findViewById<ColorPicker>(R.id.colorPicker).visibility = GONE
                controller.findViewById<RecyclerView>(R.id.rvHexPalates).visibility = GONE
                controller.findViewById<MaterialTextView>(R.id.tvDoneColor).visibility = GONE
                controller.findViewById<TextView>(R.id.tvCancelColor).visibility = GONE

                controller.findViewById<SEToggleButton>(R.id.ibTextColor).also {
                    toggleTextSizeControlButtons(it)
                }
            }

            R.id.ivAddColor -> {
                // The hex entry starts again from "#" each time the add-colour list opens.
                initialHexString = StringBuilder("#")
                controller.findViewById<RecyclerView>(R.id.rvColorPalates).visibility = GONE
                controller.findViewById<ColorPicker>(R.id.colorPicker).visibility = GONE
                controller.findViewById<RecyclerView>(R.id.rvHexPalates).visibility = VISIBLE
            }

            R.id.tvDoneColor ->
                controller.findViewById<LinearLayout>(R.id.llTextController).also {
                    // The save runs only while the text controls are hidden. A TextWidget tag
                    // matches no branch, so nothing is saved for it here.
                    if (it.visibility != VISIBLE) {
                        with(view.tag) {
                            when {
                                this == BackgroundWidget::class.java.simpleName -> getBackgroundWidget()?.saveEdits()
                                this == ShapeWidget::class.java.simpleName -> {
                                    // With no shape selected, a toast asks for one, but the
                                    // controller still closes below.
                                    getShapeWidget()?.also { shape -> shape.saveEdits() } ?: kotlin.run {
                                        toast("Please select shape")
                                    }
                                }
                                this == StickerWidget::class.java.simpleName -> getStickerWidget()?.saveEdits()
                                else -> {
                                }
                            }
                        }
                        // This same fixed value is logged for every widget type that reaches this
                        // point.
                        editor.analytics.widgetColorUpdate("#00000000")
                        toggleController(false)
                    }
                }

            R.id.deletePage -> {
                // The page count and draft state are left unchanged while a tool panel is open.
                if (isControllerOpen()) return // clicking while a tool is open will be a no-op
                viewModel.process(DeletePage).run {
                    // The flag tells deletePage whether the editor was opened from an existing
                    // draft.
                    deletePage(providedArguments.draftId != null)
                }
            }

            R.id.tvPreview -> {
                if (isControllerOpen()) return // clicking while a tool is open will be a no-op
                // Selection is cleared before saving. When there are no pages the preview does not
                // open, but the selection is still cleared.
                deselectAllViewFromVisibleEditor()
                if (pagerAdapter.count <= 0) return
                handleMedia(false)
                saveToPreference()
                startActivity(Intent(this, StoriesPreviewActivity::class.java).apply {
                    // The preview opens on the page currently shown in the editor.
                    putExtra("showAt", findViewById<LockableViewPager>(R.id.viewpager).currentItem)
                })
                overridePendingTransition(R.anim.anim_slide_up, 0)
            }

            R.id.tvCancelColor -> {
                when (view.tag) {
                    BackgroundWidget::class.java.simpleName -> {
                        getBackgroundWidget()?.cancelEdits()
                    }
                    ShapeWidget::class.java.simpleName -> {
                        getShapeWidget()?.cancelEdits()
                        // Only a shape cancel also clears the selection. The controller closes for
                        // every tag.
                        deselectAllViewFromVisibleEditor()
                    }
                    StickerWidget::class.java.simpleName -> {
                        getStickerWidget()?.cancelEdits()
                    }
                }
                toggleController(false)
            }
            R.id.tvSelect -> {
                controller.findViewById<ConstraintLayout>(R.id.conColorPicker).visibility = GONE
                toggleController(false)
                getSelectedTextWidget()?.run {
                    // Analytics is logged only when a text widget is selected and it has a colour.
                    text?.color?.let { editor.analytics.widgetColorUpdate(it) }
                }
            }
        }
    }

    private fun updateTextWidgetAlignment(
        view: View,
        alignment: String?,
    ) {
        view.isSelected = true
        val align =
            when (alignment) {
                "right" -> {
                    // Tapping cycles the alignment left, right, center, left. The tag is set to
                    // the next step, and the icon shows the alignment being applied now.
                    view.tag = "center"
                    controller.findViewById<SEToggleButton>(R.id.ibTextAlign)
                        .setImageResource(R.drawable.toggle_text_align_right)
                    "right"
                }

                "center" -> {
                    view.tag = "left"
                    controller.findViewById<SEToggleButton>(R.id.ibTextAlign)
                        .setImageResource(R.drawable.toggle_text_align_center)
                    "center"
                }

                else -> {
                    // An unknown or unset tag also applies "left", so the cycle restarts from
                    // left.
                    view.tag = "right"
                    controller.findViewById<SEToggleButton>(R.id.ibTextAlign)
                        .setImageResource(R.drawable.toggle_text_align_left)
                    "left"
                }
            }
        // Applying alignment change to selected text view
        getSelectedTextWidget()?.updateAlignment(align)
    }

    override fun onToggle(
        view: View?,
        isChecked: Boolean,
    ) {
        // A null view matches no branch and is ignored.
        when (view?.id) {
            R.id.ibTextBold -> getSelectedTextWidget()?.setBold(isChecked)
            R.id.ibTextCaps -> getSelectedTextWidget()?.setCaps(isChecked)
            R.id.ibTextItalic -> getSelectedTextWidget()?.setItalic(isChecked)
        }
    }

    override fun onProgressChanged(
        seekBar: SeekBar?,
        progress: Int,
        isUser: Boolean,
    ) {
        // Only user drags reach the widget. Progress set from code, such as when the seekbar is
        // filled from the template, must not be written back into the text.
        if (isUser) {
            controller.findViewById<MaterialTextView>(R.id.tvSeekPercentage).text = "$progress pt"

            // The seekbar tag, set when a spacing or size button is tapped, decides which text
            // property this progress changes.
            when (seekBar?.tag) {
                R.id.ibTextSize -> {
                    // Text size has a floor of 10. For example, a progress of 4 gives size 10,
                    // while the label above still shows "4 pt".
                    val size = if (progress < 10) 10 else progress
                    getSelectedTextWidget()?.setSize(size)
                }

                R.id.ibTextLetterSpacing -> {
                    getSelectedTextWidget()?.setLetterSpacing(progress)
                }

                R.id.ibTextLineSpacing -> {
                    getSelectedTextWidget()?.setLineSpacing(progress)
                }
            }
        }
        seekBar?.progress = progress
    }
}
