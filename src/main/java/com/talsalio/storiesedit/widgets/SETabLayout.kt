package com.talsalio.storiesedit.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.annotation.FontRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.tabs.TabLayout
import com.talsalio.storiesedit.model.FontModel

/**
 * TabLayout whose tabs are text views in a chosen font. A font tab remembers its FontModel, so
 * getFont gives back the font of a tab position.
 */
class SETabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TabLayout(context, attrs) {

    /** Text size in sp of the tabs added after it is set. */
    private var fontSize = 14f
    private val fonts = HashMap<Int, FontModel>()

    fun setFontSize(size: Float) {
        fontSize = size
    }

    fun addCustomTab(title: String, @FontRes font: Int) {
        addTab(newTab().setCustomView(createTabView(title, font)))
    }

    /** One tab per font, titled with the font's name in that font. */
    fun addCustomTab(fontList: ArrayList<FontModel>) {
        fontList.forEach {
            fonts[tabCount] = it
            addCustomTab(it.name, it.res)
        }
    }

    fun getFont(position: Int): FontModel? = fonts[position]

    private fun createTabView(title: String, @FontRes font: Int) = AppCompatTextView(context).apply {
        text = title
        gravity = Gravity.CENTER
        maxLines = 1
        setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        // The tab's own colours, so the selected tab stands out as in a plain TabLayout.
        tabTextColors?.let { setTextColor(it) }
        typeface = ResourcesCompat.getFont(context, font)
    }
}
