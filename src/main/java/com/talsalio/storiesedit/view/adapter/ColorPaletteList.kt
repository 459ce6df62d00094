/*
 * Holds one fixed, app-wide list of palette entries, built once the first time the object is used.
 * The first entry uses ColorPalette's default type and only a color code argument; every later
 * entry is type 1 with a hex code, which the holder parses to fill its circle.
 */
package com.talsalio.storiesedit.view.adapter

import com.talsalio.storiesedit.model.ColorPalette

object ColorPaletteList {
    /**
     * A single mutable list shared by every caller, so any change to it, or to its palettes, is
     * seen everywhere it is used.
     */
    val list = ArrayList<AgnosticColorUiModel>()
    init {
        // Built with the default type, unlike the entries below, so the holder treats it according
        // to that default rather than as a type-1 color.
        list.add(AgnosticColorUiModel(ColorPalette(colorCode = "")))
        // Type-1 entries go through Color.parseColor in the holder, so each code must be a valid
        // "#rrggbb" string.
        list.add(AgnosticColorUiModel(ColorPalette(1, "#e89c8e")))
        list.add(AgnosticColorUiModel(ColorPalette(1, "#efc18d")))
        list.add(AgnosticColorUiModel(ColorPalette(1, "#a5d6a0")))
        list.add(AgnosticColorUiModel(ColorPalette(1, "#bee0dd")))
        list.add(AgnosticColorUiModel(ColorPalette(1, "#f8f0e4")))
        list.add(AgnosticColorUiModel(ColorPalette(1, "#efdad0")))
        list.add(AgnosticColorUiModel(ColorPalette(1, "#ded0df")))
        list.add(AgnosticColorUiModel(ColorPalette(1, "#d8b5a5")))
        list.add(AgnosticColorUiModel(ColorPalette(1, "#e4afae")))
        list.add(AgnosticColorUiModel(ColorPalette(1, "#ba867d")))
        list.add(AgnosticColorUiModel(ColorPalette(1, "#b5c6bd")))
        list.add(AgnosticColorUiModel(ColorPalette(1, "#739483")))
        list.add(AgnosticColorUiModel(ColorPalette(1, "#c3d4e4")))
        list.add(AgnosticColorUiModel(ColorPalette(1, "#434e6a")))
        list.add(AgnosticColorUiModel(ColorPalette(1, "#d3a255")))
        list.add(AgnosticColorUiModel(ColorPalette(1, "#b9a695")))
        list.add(AgnosticColorUiModel(ColorPalette(1, "#726259")))
        list.add(AgnosticColorUiModel(ColorPalette(1, "#707070")))
        list.add(AgnosticColorUiModel(ColorPalette(1, "#000000")))
        list.add(AgnosticColorUiModel(ColorPalette(1, "#ffffff")))
    }
}
