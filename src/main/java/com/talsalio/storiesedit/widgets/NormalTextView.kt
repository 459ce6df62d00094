package com.talsalio.storiesedit.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.talsalio.storiesedit.model.Text

/**
 * The text view of a text widget. It keeps the template Text it shows.
 */
class NormalTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var templateText: Text? = null
        private set

    fun setTemplateText(text: Text) {
        templateText = text
        setText(text.text)
    }
}
