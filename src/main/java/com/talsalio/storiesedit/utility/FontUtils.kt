/*
 * Holds the bundled font catalogue and the string constants for text alignment and style, and
 * looks fonts up by name. getFonts builds a new list on each call, and both finders walk that list
 * in the same order, so for one query findFontPositionByName gives the index of the entry
 * findFontByName returns. A name that matches nothing is not reported as a miss: both finders fall
 * back to the first font.
 */
package com.talsalio.storiesedit.utility

import android.text.TextUtils
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.model.FontModel
import java.util.Locale

class FontUtils {
    /**
     * The private constructor keeps this class from being instantiated, so it serves only as a
     * namespace for the alignment constants.
     */
    abstract class FontAlign private constructor() {
        companion object {
            const val LEFT = "left"
            const val CENTER = "center"
            const val RIGHT = "right"
        }
    }

    abstract class FontStyle private constructor() {
        companion object {
            const val BOLD = "bold"
            const val ITALIC = "italic"
            const val NORMAL = "normal"

            /**
             * Input is lowercased before comparing, so "BOLD" and "Bold"
             * both match the lowercase constant.
             */
            @JvmStatic
            fun isBold(fontStyle: String) = TextUtils.equals(fontStyle.lowercase(Locale.getDefault()), BOLD)

            /**
             * Lowercases with Locale.ROOT, so this comparison does not vary with the device
             * locale.
             */
            @JvmStatic
            fun isItalic(fontStyle: String) = TextUtils.equals(fontStyle.lowercase(Locale.ROOT), ITALIC)

            @JvmStatic
            fun isNormal(fontStyle: String) = TextUtils.equals(fontStyle.lowercase(Locale.getDefault()), NORMAL)
        }
    }

    companion object {
        @JvmStatic
        fun getFonts(): ArrayList<FontModel> {
            // List order matters here: it sets the positions returned by findFontPositionByName
            // and makes the first entry the fallback for both finders.
            val fonts = ArrayList<FontModel>()

            var font = FontModel(R.font.american_typewriter, "AmericanTypewriter", "american_type_writer")
            fonts.add(font)

            font = FontModel(R.font.bison, "Bison", "bison")
            fonts.add(font)

            font = FontModel(R.font.boathouse, "Boathouse", "boathouse")
            fonts.add(font)

            font = FontModel(R.font.carrol, "Carrol", "carrol")
            fonts.add(font)

            font = FontModel(R.font.copenhagen, "Copenhagen", "copenhagen")
            fonts.add(font)

            font = FontModel(R.font.enrique, "Enrique", "enrique")
            fonts.add(font)

            font = FontModel(R.font.grandfather, "Grandfather", "grandfather")
            fonts.add(font)

            font = FontModel(R.font.hustle_script, "Hustle", "hustle")
            fonts.add(font)

            font = FontModel(R.font.kiona, "Kiona", "kiona")
            fonts.add(font)

            font = FontModel(R.font.libergrotesquefamily, "Liber", "liber")
            fonts.add(font)

            font = FontModel(R.font.petralina, "Petralina", "petralina")
            fonts.add(font)

            font = FontModel(R.font.quartzgrotesque, "Quartz", "quartz")
            fonts.add(font)

            font = FontModel(R.font.rotrude, "Rotrude", "rotrude")
            fonts.add(font)

            font = FontModel(R.font.times_new_roman, "TimesNewRoman", "times_new_roman")
            fonts.add(font)

            font = FontModel(R.font.whestley, "Whestley", "whestley")
            fonts.add(font)

            return fonts
        }

        @JvmStatic
        fun findFontByName(font: String): FontModel {
            // A font matches when its uppercased name contains the uppercased query, so "times"
            // finds TimesNewRoman; when several names contain the query, the earliest in list
            // order wins.
            getFonts().forEachIndexed { index, fontModel ->
                if (fontModel.name.uppercase(Locale.getDefault()).contains(font.uppercase(Locale.getDefault()))) return fontModel
            }

            // No name matched, so the first catalogue entry is returned instead of null.
            return getFonts().first()
        }

        @JvmStatic
        fun findFontPositionByName(font: String): Int {
            getFonts().forEachIndexed { index, fontModel ->
                if (fontModel.name.uppercase(Locale.getDefault()).contains(font.uppercase(Locale.getDefault()))) return index
            }

            // Same fallback as findFontByName: when nothing matches, the result is 0, the position
            // of the first font.
            return 0
        }
    }
}
