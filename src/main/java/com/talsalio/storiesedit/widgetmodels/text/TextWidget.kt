/*
 * A movable, scalable, rotatable text overlay on a story frame, holding a Text model that is shown
 * in a read-only NormalTextView and edited in an EditText. On first layout, template coordinates
 * in the model are turned into view pixels, and updateWidget writes the container's transform back
 * into template units. Each style setter near the end changes the shared Text object and calls
 * updateState. The view model's live data then reaches the observer, and updateTextUI restyles
 * both views, so no style change shows until onLifecycleOwnerAttached has run. A double tap enters
 * edit mode, which lifts the container unrotated into the frame's upper third, and deselecting
 * animates it back to the saved spot.
 */
package com.talsalio.storiesedit.widgetmodels.text

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Typeface
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.BackgroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.editor.view.WidgetEditRequested
import com.talsalio.storiesedit.extensions.handleLayout
import com.talsalio.storiesedit.extensions.showKeyboard
import com.talsalio.storiesedit.model.FontModel
import com.talsalio.storiesedit.model.TemplateManager.calcHeightFromViewForTemplate
import com.talsalio.storiesedit.model.TemplateManager.calcLeftFromTemplateForView
import com.talsalio.storiesedit.model.TemplateManager.calcTopFromTemplateForView
import com.talsalio.storiesedit.model.TemplateManager.calcViewHeightFromTemplateHeight
import com.talsalio.storiesedit.model.TemplateManager.calcViewWidthFromTemplateWidth
import com.talsalio.storiesedit.model.TemplateManager.calcWidthFromViewForTemplate
import com.talsalio.storiesedit.model.Text
import com.talsalio.storiesedit.utility.FontUtils
import com.talsalio.storiesedit.widgetmodels.BaseWidget
import com.talsalio.storiesedit.widgetmodels.center
import com.talsalio.storiesedit.widgetmodels.hitRectF
import com.talsalio.storiesedit.widgetmodels.map
import com.talsalio.storiesedit.widgetmodels.mvvm.MvvmCustomViewModel
import com.talsalio.storiesedit.widgetmodels.translateAnimate
import com.talsalio.storiesedit.widgetmodels.utils.convertPointToEms
import com.talsalio.storiesedit.widgetmodels.utils.convertPointToPixel
import com.talsalio.storiesedit.widgetmodels.utils.placeCursorToEnd
import com.talsalio.storiesedit.widgets.FrameView
import com.talsalio.storiesedit.widgets.NormalTextView
import com.talsalio.storiesedit.widgets.corners
import com.talsalio.storiesedit.widgets.utils.ColorUtils
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Delegating CoroutineScope to a Main-dispatcher scope makes every launch below run its block on
 * the main thread, where view changes are allowed.
 */
class TextWidget(
    context: Context,
    var text: Text,
    frame: FrameView,
    private var frameWidth: Float,
    private var frameHeight: Float
) : BaseWidget<TextWidgetState, TextWidgetViewModel>(context, frame), CoroutineScope by CoroutineScope(Dispatchers.Main) {

    /**
     * Declared with the base type, so observeLiveData has to cast it to TextWidgetViewModel to
     * reach getLiveData.
     */
    override val viewModel: MvvmCustomViewModel<TextWidgetState> = TextWidgetViewModel()
    /**
     * Holds the same Text instance as the widget, and updateState reassigns it before handing the
     * state over.
     */
    private val textState = TextWidgetState(text)
    /**
     * Recorded once, after the first layout, from the frame's child order.
     */
    private var currentIndexInFrame = 0
    /**
     * A value of -1 means no position is saved; moveContainerUp fills these and
     * resetContainerTranslationAfterEdit checks only x and y against -1.
     */
    private var currentX: Float = -1f
    private var currentY: Float = -1f
    private var currentRotation: Float = -1f
    /**
     * Zero or negative stored scales fall back to 1, so a model with scaleX 0 is shown at full
     * size rather than collapsed.
     */
    private val targetScaleX: Float = if (text.scaleX > 0) text.scaleX else 1.0f
    private val targetScaleY: Float = if (text.scaleY > 0) text.scaleY else 1.0f
    private val targetRotation: Float = if (text.rotation != 0.0f) text.rotation else 0.0f
    /**
     * The template's left edge in view pixels, used only when translateX is zero.
     */
    private val targetLeft = calcLeftFromTemplateForView(text.left, frameWidth).toFloat()
    /**
     * A non-zero translateX wins over left. Because updateWidget zeroes left and stores
     * translateX, a widget that has been saved is placed through this branch afterwards.
     */
    private val targetTranslationX: Float =
        if (text.translateX != 0.0f) calcViewWidthFromTemplateWidth(
            text.translateX,
            frameWidth,
            text.canvasSize
        ) else targetLeft
    /**
     * The vertical counterpart of targetLeft, used only when translateY is zero.
     */
    private val targetTop = calcTopFromTemplateForView(text.top, frameHeight).toFloat()
    private val targetTranslationY: Float =
        if (text.translateY != 0.0f) calcViewHeightFromTemplateHeight(
            text.translateY,
            frameHeight,
            text.canvasSize
        ) else targetTop

    /**
     * Looked up again on every access rather than cached.
     */
    private val editor: EditorComponent
        get() = component("editor")

    private lateinit var currentView: View
    private lateinit var rootView: FrameLayout
    private lateinit var textContainer: ConstraintLayout
    private lateinit var textView: NormalTextView
    lateinit var editText: EditText
    var isUserEditingText: Boolean = false // Prevent Editor View From Updating. Especially While User Is Editing.

    private var textWatcher: TextWatcher = object : TextWatcher {
        // Trims the text, so input of only spaces counts as empty and stores
        // OUTER_PLACEHOLDER_TEXT with isDefaultUpdated false. The flag is set to true first, so
        // the updateTextUI pass that follows does not write the text back into the field being
        // typed in.
        override fun afterTextChanged(s: Editable) {
            val newText = s.toString().trim()
            isUserEditingText = true
            text.isDefaultUpdated = newText.isNotEmpty()
            if (text.isDefaultUpdated) {
                text.text = newText
            } else {
                text.text = OUTER_PLACEHOLDER_TEXT
            }
            // At four or more lines the field gets 110 px of bottom padding and the text view is
            // fixed at four lines tall; with a 40 px text size that is 160 px. Fewer lines return
            // it to wrap content.
            editText.setPadding(0, 0, 0, if (editText.lineCount >= 4) 110 else 0)
            val layoutParams: ViewGroup.LayoutParams = textView.layoutParams
            layoutParams.height = if (editText.lineCount >= 4) {
                (4 * textView.textSize).roundToInt()
            } else {
                ViewGroup.LayoutParams.WRAP_CONTENT
            }
            textView.layoutParams = layoutParams
            updateState(text)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        // In all-caps mode the flag is cleared so setEditTextData will write the uppercased text.
        // That method removes this watcher during the write, so the rewrite does not call back
        // into it, and the selection is then moved to the end.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (text.isAllCaps) {
                isUserEditingText = false
                setEditTextData(editText.text.toString().toUpperCase())
                editText.setSelection(editText.text.toString().length)
            }
        }
    }

    /**
     * Kotlin runs initializers in declaration order, so this runs after the target values and the
     * watcher above already exist.
     */
    init {
        inflateUi(context)
    }

    /**
     * Nothing is redrawn here; the redraw happens in the live-data observer set up in
     * observeLiveData.
     */
    private fun updateState(text: Text) {
        textState.text = text
        viewModel.state = textState
    }

    /**
     * Inflated with no parent, so it is attached afterwards through addView on this widget.
     */
    private fun inflateUi(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        currentView = inflater.inflate(R.layout.widget_text_layout, null)
        initUi()
        addView(currentView)
    }

    /**
     * Starts in display mode with the EditText gone. The touch listener on the container gets the
     * model's minimum scale and allows scaling and rotation, while dragging is turned on only in
     * didSelect.
     */
    private fun initUi() {
        rootView = currentView.findViewById(R.id.rootView)
        textContainer = currentView.findViewById(R.id.text_container)
        textView = currentView.findViewById(R.id.text_view)
        editText = currentView.findViewById(R.id.edit_text)

        editText.visibility = View.GONE
        textView.visibility = View.VISIBLE

        mMultiTouchListener.minimumScale = text.minimumScale
        mMultiTouchListener.isScaleEnabled = true
        mMultiTouchListener.isRotateEnabled = true
        textContainer.setOnTouchListener(mMultiTouchListener)

        textView.setTemplateText(text)
        textView.setText(text.text)
        editText.addTextChangedListener(textWatcher)

        // Called last because the layout callback uses the views bound above.
        setUpTreeObserver()
    }

    private fun showKeyboard() {
        editText.showKeyboard()
    }

    /**
     * rootView stays invisible while populateText applies the geometry, so the text is not seen at
     * its default spot before it moves.
     */
    private fun setUpTreeObserver() {
        rootView.handleLayout {
            rootView.visibility = INVISIBLE
            populateText()
            updateState(text)
            currentIndexInFrame = frame.indexOfChild(this)
            rootView.visibility = VISIBLE
        }
    }

    /**
     * The width is the template width converted to pixels plus the container's left padding; a
     * converted width of 300 with 20 px padding gives 320. The height wraps the content.
     */
    private fun populateText() {
        val padding = textContainerPadding
        val layoutParams = textContainer.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = (calcViewWidthFromTemplateWidth(
            text.width,
            frameWidth,
            text.canvasSize
        ) + padding).toInt()
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        textContainer.layoutParams = layoutParams
        textContainer.translationX = targetTranslationX
        textContainer.translationY = targetTranslationY
        // The pivots are converted from template units, so rotation and scale turn around the same
        // point the template gives.
        textContainer.pivotX =
            calcViewWidthFromTemplateWidth(
                text.pivotX,
                frameWidth,
                text.canvasSize
            )
        textContainer.pivotY =
            calcViewHeightFromTemplateHeight(
                text.pivotY,
                frameHeight,
                text.canvasSize
            )
        textContainer.rotation = targetRotation
        textContainer.scaleX = targetScaleX
        textContainer.scaleY = targetScaleY
        // The gesture listener gets the same scale and rotation, so the next pinch or twist starts
        // from them instead of from 1 and 0.
        mMultiTouchListener.scaleX = targetScaleX
        mMultiTouchListener.scaleY = targetScaleY
        mMultiTouchListener.rotation = targetRotation
    }

    override fun onLifecycleOwnerAttached(lifecycleOwner: LifecycleOwner) {
        observeLiveData(lifecycleOwner)
    }

    private fun observeLiveData(lifecycleOwner: LifecycleOwner) {
        (viewModel as TextWidgetViewModel).getLiveData().observe(lifecycleOwner, Observer {
            // A null value from the live data is ignored.
            if (it != null) {
                updateTextUI(it)
            }
        })
    }

    /**
     * Text size is worked out from this widget's own width, so it follows the layout reached when
     * the update arrives.
     */
    private fun updateTextUI(text: Text) {
        updateTextAlign(text)
        updateTextColor(text)
        updateTextFont(text)
        updateTextLineSpacing(text)
        updateTextSize(text)
        updateTextLetterSpacing(text)
        updateText(text)

        textView.invalidate()

        // After 100 ms rootView is made visible again on the main scope.
        postDelayed({
            launch {
                rootView.visibility = VISIBLE
            }
        }, 100)
    }

    private fun updateTextAlign(text: Text) {
        // Any value other than "center" or "right", including "left" or null, falls to START.
        val align: Int = when(text.align) {
            "center" -> Gravity.CENTER
            "right" -> Gravity.END
            else -> Gravity.START
        }
        textView.gravity = align
        editText.gravity = align
    }

    private fun updateTextColor(text: Text) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. The hint
        // color is set too, so placeholder hints match the text.
        val color = Color.parseColor(text.color)
        textView.setHintTextColor(color)
        textView.setTextColor(color)
        editText.setHintTextColor(color)
        editText.setTextColor(color)
    }

    private fun updateTextFont(text: Text) {
        // A null weight or style counts as not bold and not italic.
        val isBold: Boolean = text.fontWeight?.run { FontUtils.FontStyle.isBold(this) } ?: false
        val isItalic: Boolean = text.fontStyle?.run { FontUtils.FontStyle.isItalic(this) } ?: false

        val textStyle: Int = if (isBold && isItalic) {
            Typeface.BOLD_ITALIC
        } else if (isBold) {
            Typeface.BOLD
        } else if (isItalic) {
            Typeface.ITALIC
        } else {
            Typeface.NORMAL
        }
        // The first font in FontUtils.getFonts() is used when the typeface is null or
        // findFontByName finds no match.
        val defaultFont: FontModel = FontUtils.getFonts()[0]
        val font: Typeface? = ResourcesCompat.getFont(
            context,
            text.typeface?.run { FontUtils.findFontByName(this) }
                ?.run { this.res } ?: defaultFont.res)
        textView.setTypeface(font, textStyle)
        editText.setTypeface(font, textStyle)
    }

    private fun updateTextLineSpacing(text: Text) {
        // The point value is added as extra spacing in pixels, with the multiplier kept at 1.
        val lineSpacing = text.lineSpacing.convertPointToPixel()
        textView.setLineSpacing(lineSpacing, 1f)
        editText.setLineSpacing(lineSpacing, 1f)
    }

    private fun updateTextSize(text: Text) {
        // Scaled against the widget width rather than frameWidth, in raw pixels.
        val textSize: Float = calcViewWidthFromTemplateWidth(
            text.textSize.toFloat(),
            width.toFloat(),
            text.canvasSize
        )
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    private fun updateTextLetterSpacing(text: Text) {
        // The ems value is divided by 10 before it is used as letterSpacing.
        val charSpacing = text.charSpacing.convertPointToEms() / 10
        textView.letterSpacing = charSpacing
        editText.letterSpacing = charSpacing
    }

    private fun updateText(text: Text) {
        // In all-caps mode this changes the model's text in place, not only what is shown.
        if (text.isAllCaps) text.text = text.text?.toUpperCase()
        // The background color is stored as RGBA and converted to ARGB before parsing. The span
        // covers the whole string, from 0 to its length.
        if (!TextUtils.isEmpty(text.backgroundColor)) {
            val wordtoSpan = SpannableString(text.text ?: "")
            val backgroundColorSpan: BackgroundColorSpan = BackgroundColorSpan(
                Color.parseColor(
                    ColorUtils.convertRGBAtoARGB(text.backgroundColor!!)
                )
            )

            wordtoSpan.setSpan(
                backgroundColorSpan,
                0,
                wordtoSpan.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setText(wordtoSpan)
        } else {
            textView.text = text.text
            // Without a background, the EditText is written only once the placeholder has been
            // replaced, so the placeholder never goes into the field.
            if (text.isDefaultUpdated) {
                setEditTextData(text.text)
            }
        }
    }

    private fun setText(wordToSpan: SpannableString) {
        textView.setText(wordToSpan, TextView.BufferType.SPANNABLE)
        setEditTextData(wordToSpan)
    }

    /**
     * The watcher is removed while writing so programmatic text is not taken as user input.
     * Nothing is written while the user is typing, except the all-caps rewrite, which clears
     * that flag first. The cursor is moved after the field has
     * updated, through post.
     */
    private fun setEditTextData(wordToSpan: SpannableString) {
        editText.removeTextChangedListener(textWatcher)
        if (!isUserEditingText) {
            if (wordToSpan.isNotEmpty()) {
                editText.setText(wordToSpan, TextView.BufferType.SPANNABLE)
            } else {
                editText.setText("")
            }
            editText.post { editText.placeCursorToEnd() }
            isUserEditingText = false
        }
        editText.addTextChangedListener(textWatcher)
    }

    /**
     * A null string leaves the EditText untouched.
     */
    private fun setEditTextData(wordToSpan: String?) {
        wordToSpan?.let { setEditTextData(SpannableString(it)) }
    }

    /**
     * Only the left padding is read, and populateText adds it once to the width.
     */
    private val textContainerPadding: Int
        get() = textContainer.paddingLeft

    /**
     * Swaps which view is shown: true shows the EditText and false shows the text view. INVISIBLE
     * keeps the hidden one's layout space, so the container size does not jump.
     */
    fun setTextFocusable(focusable: Boolean) {
        editText.isFocusable = true
        textView.visibility = if (focusable) INVISIBLE else View.VISIBLE
        editText.visibility = if (focusable) View.VISIBLE else INVISIBLE
    }

    /**
     * Reads the container's live transform back into template units. left and top are zeroed
     * because the position is now fully held in translateX and translateY.
     */
    override fun updateWidget() {
        super.updateWidget()
        currentX = textContainer.translationX
        currentY = textContainer.translationY

        currentRotation = textContainer.rotation
        text.translateX = calcWidthFromViewForTemplate(
            currentX,
            frameWidth,
            text.canvasSize
        )
        text.translateY = calcHeightFromViewForTemplate(
            textContainer.translationY,
            frameHeight,
            text.canvasSize
        )
        text.pivotX =
            calcWidthFromViewForTemplate(
                textContainer.pivotX,
                frameWidth,
                text.canvasSize
            )
        text.pivotY =
            calcHeightFromViewForTemplate(
                textContainer.pivotY,
                frameHeight,
                text.canvasSize
            )
        text.left = 0.0f
        text.top = 0.0f
        text.rotation = currentRotation
        text.scaleX = textContainer.scaleX
        text.scaleY = textContainer.scaleY
    }

    /**
     * After selection the widget can be dragged, and 100 ms later it returns to display mode.
     */
    override fun didSelect() {
        super.didSelect()
        textContainer.setBackgroundResource(R.drawable.border_black)
        launch {
            mMultiTouchListener.isTranslateEnabled = true

            postDelayed({ setTextFocusable(false) }, 100)
        }
    }

    /**
     * The text view's height is restored and any saved position from an edit is animated back.
     */
    override fun didDeselect() {
        super.didDeselect()
        textContainer.setBackgroundColor(Color.TRANSPARENT)
        launch {
            resetContainerTranslationAfterEdit()
            setTextFocusable(false)
        }
    }

    /**
     * Deselects first so a lifted container goes back to its saved spot. The wait is 200 ms when
     * editing was not yet on and 0 when it was, and then dragging is turned off, the editor is
     * told, the field is shown and the keyboard opens before the lift.
     */
    override fun didDoubleTap() {
        didDeselect()
        var delay = if (!state.isEditing) 200L else 0L
        updateState { copy(isEditing = true) }
        postDelayed({
            mMultiTouchListener.isTranslateEnabled = false
            editor.viewModel.process(WidgetEditRequested(text))
            checkForDefaultText()
            setTextFocusable(true)
            showKeyboard()
            moveContainerUp()
        }, delay)
    }

    /**
     * The target is horizontally centered at a third of the frame height; a 1080 by 1920 frame
     * with a 600 px container gives a left of 240 and a top of 640. Because x and y already
     * include the translation, adding the difference turns those spots into translation values.
     */
    private fun moveContainerUp() {
        var tempX = (frameWidth - textContainer.width) / 2.0f
        var tempY = frameHeight / 3.0f
        // Saves the current rotation and translation so resetContainerTranslationAfterEdit can
        // return to them.
        currentRotation = textContainer.rotation
        currentX = textContainer.translationX
        currentY = textContainer.translationY
        tempX = textContainer.translationX + tempX - textContainer.x
        tempY = textContainer.translationY + tempY - textContainer.y
        textContainer.translateAnimate(tempX, tempY, 0f).withEndAction {
            textContainer.translationX = tempX
            textContainer.translationY = tempY
            textContainer.rotation = 0f
            // Toggle visibility to force the container to be laid out again.
            textContainer.visibility = GONE
            textContainer.visibility = VISIBLE
        }
        // The blocker view comes to the front first, then this widget, then the EditText, so the
        // field lies above the blocker.
        frame.bringBlockerViewToFront()
        bringToFront()
        editText.bringToFront()
    }

    private fun resetContainerTranslationAfterEdit() {
        var layoutParams = textView.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        textView.layoutParams = layoutParams
        // Runs only when moveContainerUp has saved a position. The end action clears the saved
        // values back to -1 and sends the blocker view behind again.
        if (currentX != -1.0f || currentY != -1.0f) {
            textContainer.translateAnimate(currentX, currentY, currentRotation).withEndAction {
                textContainer.translationX = currentX
                textContainer.translationY = currentY
                currentX = -1f
                currentY = -1f
                currentRotation = -1f
                frame.sendBlockerViewToBack()
            }
        }
    }

    /**
     * An empty field replaces the placeholder when editing starts.
     */
    private fun checkForDefaultText() {
        if (!text.isDefaultUpdated) {
            setEditTextData("")
        }
    }

    fun updateColor(color: String) {
        text.color = color
        updateState(text)
    }

    fun updateAlignment(alignment: String) {
        text.align = alignment
        updateState(text)
    }

    fun setBold(isBold: Boolean) {
        text.fontWeight = if (isBold) "bold" else "normal"
        updateState(text)
    }

    fun setItalic(isItalic: Boolean) {
        text.fontStyle = if (isItalic) "italic" else "normal"
        updateState(text)
    }

    /**
     * Turning caps off lowercases the whole text rather than bringing back the earlier casing. The
     * flag is cleared so updateText is allowed to write the new text into the field.
     */
    fun setCaps(isAllCaps: Boolean) {
        isUserEditingText = false
        if (isAllCaps) {
            text.text = text.text?.toUpperCase()
        } else {
            text.text = text.text?.toLowerCase()
        }
        text.isAllCaps = isAllCaps
        updateState(text)
    }

    fun setLineSpacing(lineSpace: Int) {
        text.lineSpacing = lineSpace.toFloat()
        updateState(text)
    }

    fun setLetterSpacing(letterSpace: Int) {
        text.charSpacing = letterSpace.toFloat()
        updateState(text)
    }

    /**
     * Stored as a Long, and updateTextSize converts it to Float.
     */
    fun setSize(textSize: Int) {
        text.textSize = textSize.toLong()
        updateState(text)
    }

    fun setFont(font: FontModel) {
        text.typeface = font.name
        updateState(text)
    }

    override fun viewToMapBounds(): View {
        return textView
    }

    override fun container(): View {
        return textContainer
    }

    /**
     * The first point is the center of the container's hit rectangle; the text view's corners
     * follow, mapped through the container's transform.
     */
    override fun trackingPoints(): List<PointF> {
        val originalPoints = textView.hitRectF().corners().points()
        val points = mutableListOf<PointF>()
        val frameBoundPoints = textContainer.map(originalPoints)
        points.add(textContainer.hitRectF().center())
        points.addAll(frameBoundPoints)
        return points.toList()
    }

    /**
     * Both the widget and its Text data are removed from the frame's template.
     */
    override fun didPressDeleteWidget() {
        super.didPressDeleteWidget()
        frame.removeTextWidgetFromTemplate(this)
        frame.removeTextDataFromTemplate(text)
    }

    companion object {
        /**
         * Stored in the model whenever the trimmed input is empty.
         */
        const val OUTER_PLACEHOLDER_TEXT = "Double Tap and Type"
    }
}
