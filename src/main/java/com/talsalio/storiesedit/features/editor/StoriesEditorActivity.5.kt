package com.talsalio.storiesedit.features.editor

import android.content.ComponentCallbacks2
import android.graphics.Color
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.editor.view.EditorEffect
import com.talsalio.storiesedit.editor.view.EditorEvent
import com.talsalio.storiesedit.editor.view.EditorViewModel
import com.talsalio.storiesedit.editor.view.EditorViewState
import com.talsalio.storiesedit.extensions.toast
import com.talsalio.storiesedit.model.ColorPalette
import com.talsalio.storiesedit.model.HexPickerModel
import com.talsalio.storiesedit.view.StateDrivenActivity
import com.talsalio.storiesedit.view.adapter.AgnosticColorAdapter
import com.talsalio.storiesedit.view.adapter.ColorPaletteList
import com.talsalio.storiesedit.view.adapter.HexPalatesAdapter
import com.talsalio.storiesedit.view.adapter.ShapesPalatesAdapter
import com.talsalio.storiesedit.widgetmodels.background.BackgroundWidget
import com.talsalio.storiesedit.widgetmodels.shape.ShapeWidget
import com.talsalio.storiesedit.widgetmodels.stickers.StickerWidget
import com.talsalio.storiesedit.widgetmodels.text.TextWidget
import com.talsalio.storiesedit.widgets.ColorPicker
import com.talsalio.storiesedit.widgets.SEToggleButton

class StoriesEditorActivity(
) : StateDrivenActivity<EditorViewState, EditorEvent, EditorEffect, EditorViewModel>(),
    View.OnClickListener,
    SeekBar.OnSeekBarChangeListener,
    SEToggleButton.OnToggleListener,
    ComponentCallbacks2 {

    /**
     * These adapters are assigned in the initiate and setup functions. Reading one before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var shapePalatesAdapter: ShapesPalatesAdapter
    private lateinit var hexPalatesAdapter: HexPalatesAdapter
    private lateinit var colorPalatesAdapter: AgnosticColorAdapter

    private fun initiateColorPalateAdapter() {
        findViewById<View>(R.id.controller).findViewById<ColorPicker>(R.id.colorPicker)
            .setColorSelectedListener(object : ColorPicker.ColorSelectedListener {
                override fun onColorSelected(color: Int, viaHueRing: Boolean) {
                    // Masking with 0xFFFFFF drops the alpha byte, and %06X pads to six upper-case
                    // digits. For example, 0xFF3366CC becomes "#3366CC" and 0xFF0000FF becomes
                    // "#0000FF".
                    val hexColor = String.format("#%06X", (0xFFFFFF and color))
                    findViewById<View>(R.id.controller).findViewById<TextView>(R.id.tvColorCode).text =
                        String.format("%s", hexColor)
                    // The picker routes by its own tag, while palette and hex input route by the
                    // tag of rvColorPalates. A tag matching none of the four class names changes
                    // nothing.
                    when (findViewById<View>(R.id.controller).findViewById<ColorPicker>(R.id.colorPicker).tag) {
                        BackgroundWidget::class.java.simpleName -> {
                            getCurrentPage()?.frameView?.setBackgroundTempColor(hexColor)
                        }

                        TextWidget::class.java.simpleName -> {
                            setColorToTextWidget(hexColor)
                        }

                        ShapeWidget::class.java.simpleName -> {
                            // The toast appears when the call chain yields null, for example when
                            // no shape widget is returned.
                            getShapeWidget()?.setColor(hexColor) ?: toast(this@StoriesEditorActivity,"Please select shape")
                        }

                        StickerWidget::class.java.simpleName -> {
                            getStickerWidget()?.setTempTint(hexColor)
                        }
                    }
                }
            })

        findViewById<View>(R.id.controller).findViewById<RecyclerView>(R.id.rvColorPalates).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        colorPalatesAdapter = AgnosticColorAdapter().apply {
            submitList(ColorPaletteList.list)
            setOnColorItemClicked {
                // An item with an empty code switches from the palette list to the free picker
                // instead of applying a color.
                if (it.colorCode.isEmpty()) {
                    findViewById<View>(R.id.controller).findViewById<RecyclerView>(R.id.rvColorPalates).visibility =
                        View.GONE
                    findViewById<View>(R.id.controller).findViewById<ColorPicker>(R.id.colorPicker).visibility =
                        View.VISIBLE
                } else {
                    findViewById<View>(R.id.controller).findViewById<RecyclerView>(R.id.rvColorPalates).visibility =
                        View.VISIBLE
                    findViewById<View>(R.id.controller).findViewById<ColorPicker>(R.id.colorPicker).visibility =
                        View.GONE
                    findViewById<View>(R.id.controller).findViewById<TextView>(R.id.tvColorCode).text =
                        String.format("%s", it.colorCode)
                    setColorToTemplate(it.colorCode)
                }
                // Runs in both branches, so the empty "picker" item is also marked as selected.
                deSelectColorPelletsExcept(it, colorPalatesAdapter)
            }
        }
        findViewById<View>(R.id.controller).findViewById<RecyclerView>(R.id.rvColorPalates).adapter =
            colorPalatesAdapter

        // The hex pad is wired only through this method, so it exists once the color palette has
        // been set up.
        setupHexPalateRecyclerView()
    }



    private fun deSelectColorPelletsExcept(
        colorPalette: ColorPalette,
        colorPalatesAdapter: AgnosticColorAdapter
    ) {
        // map is used only for its side effect. It clears every flag so that exactly one item ends
        // up selected.
        ColorPaletteList.list.map {
            it.colorPalette.selected = false
        }
        colorPalette.selected = true
        colorPalatesAdapter.submitList(ColorPaletteList.list)
    }

    private fun findAndSelectColorByCode(
        colorCode: String?,
        colorPalatesAdapter: AgnosticColorAdapter
    ) {
        // A null code returns early and keeps the current selection.
        colorCode ?: return
        ColorPaletteList.list.map {
            if (it.colorPalette.colorCode == colorCode) {
                deSelectColorPelletsExcept(it.colorPalette, colorPalatesAdapter)
                // Stops at the first item with that code. If no item matches, the selection is
                // left as it was.
                return
            }
        }
    }

    private fun setupHexPalateRecyclerView() {
        findViewById<View>(R.id.controller).findViewById<RecyclerView>(R.id.rvHexPalates).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        hexPalatesAdapter = HexPalatesAdapter(this)
        findViewById<View>(R.id.controller).findViewById<RecyclerView>(R.id.rvHexPalates).adapter =
            hexPalatesAdapter
        hexPalatesAdapter.setListener(object : HexPalatesAdapter.ItemClickListener {
            override fun onHexPick(model: HexPickerModel) {
                // 1: back to the color palettes, 2: append a hex digit, 3: delete the last digit
                when (model.type) {
                    1 -> {
                        findViewById<View>(R.id.controller).findViewById<RecyclerView>(
                            R.id.rvColorPalates
                        ).visibility = View.VISIBLE
                        findViewById<View>(R.id.controller).findViewById<RecyclerView>(R.id.rvHexPalates).visibility =
                            View.GONE
                    }

                    2 -> {
                        // The builder holds "#" plus at most six digits. A digit is accepted while
                        // the length is 6 or less, so the text stops at "#RRGGBB" (length 7).
                        if (initialHexString.length <= 6) {
                            initialHexString.append(model.value)
                            findViewById<View>(R.id.controller).findViewById<TextView>(R.id.tvColorCode).text =
                                String.format("%s", initialHexString)
                            setColorToTemplate(initialHexString.toString())
                        }
                    }

                    3 -> {
                        // The limit of 1 keeps the leading "#", so deleting never empties the
                        // builder.
                        if (initialHexString.length > 1) {
                            initialHexString.deleteCharAt(initialHexString.length - 1)
                            findViewById<View>(R.id.controller).findViewById<TextView>(R.id.tvColorCode).text =
                                String.format("%s", initialHexString)
                            setColorToTemplate(initialHexString.toString())
                        }
                    }
                }
            }
        })
    }

    /**
     * Starts with "#", and the shown code only appends or deletes single characters. Digits are
     * kept across visits to the hex pad.
     */
    private var initialHexString = java.lang.StringBuilder("#")

    private fun setColorToTemplate(colorCode: String) {
        try {
            // Parsing first makes partial input such as "#3A" throw. The exception is logged and
            // no widget is recoloured until a complete code is typed.
            Color.parseColor(colorCode)
            when (findViewById<View>(R.id.controller).findViewById<RecyclerView>(R.id.rvColorPalates).tag) {
                BackgroundWidget::class.java.simpleName -> {
                    getCurrentPage()?.frameView?.setBackgroundTempColor(colorCode)
                }

                TextWidget::class.java.simpleName -> {
                    setColorToTextWidget(colorCode)
                }

                ShapeWidget::class.java.simpleName -> {
                    getShapeWidget()?.setColor(colorCode)
                        ?: toast(this@StoriesEditorActivity, "Please select shape")
                }

                StickerWidget::class.java.simpleName -> {
                    getStickerWidget()?.setTempTint(colorCode)
                }
            }
        } catch (ex: Exception) {
            Logger.e(
                message = "Please choose valid hex color"
            )
        }
    }

    private fun initiateShapePalateAdapter() {
        findViewById<View>(R.id.controller).findViewById<RecyclerView>(R.id.rvShapes).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        shapePalatesAdapter = ShapesPalatesAdapter(this)
        findViewById<View>(R.id.controller).findViewById<RecyclerView>(R.id.rvShapes).adapter =
            shapePalatesAdapter


        shapePalatesAdapter.setListener(object : ShapesPalatesAdapter.ItemClickListener {
            override fun onShapeClicked(resource: Int) {
                addShape(resource)
            }
        })
    }

}
