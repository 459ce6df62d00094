/*
 * Exercises the editor's tools on a real template page, driving them with clicks, seek-bar
 * callbacks and hand-built touch events, then checks the widget models and views that the editor
 * changes. The helpers turn each wanted gesture into input. A drag reaches the seek bar's listener
 * directly, a hue is a touch on the picker's ring, and a pinch is a two-finger event sequence.
 * Opening a template, waiting, tapping list items and finding widgets come from EditorAppTest.
 * Every test opens its own template before touching it.
 */
package com.talsalio.storiesedit.features.editor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.utility.FontUtils
import com.talsalio.storiesedit.widgetmodels.background.BackgroundWidget
import com.talsalio.storiesedit.widgetmodels.shape.ShapeWidget
import com.talsalio.storiesedit.widgetmodels.text.TextWidget
import com.talsalio.storiesedit.widgets.ColorPicker
import com.talsalio.storiesedit.widgets.FrameView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import kotlin.math.cos
import kotlin.math.sin

/** The editing tools: text, shapes, background colour, and moving, pinching and deleting widgets. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorToolsTest : EditorAppTest() {

    /**
     * Looks the view up by id and clicks it; the Boolean that performClick returns is passed on,
     * and no test reads it.
     */
    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    /** What the seek bar reports while a finger drags it to [progress]. */
    private fun drag(controller: View, progress: Int) {
        val seekBar = controller.findViewById<SeekBar>(R.id.seekbar)
        // Calls the registered listener with fromUser true, as a finger drag would, so the bar's
        // own progress is not moved and only the listener sees the value. One bar serves several
        // buttons, so the value lands on whichever property the last clicked button chose.
        shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, progress, true)
    }

    /** A touch on the hue ring of the colour picker at [degrees] (0 is red, 120 green). */
    private fun pickHue(controller: View, degrees: Double) {
        val picker = controller.findViewById<ColorPicker>(R.id.colorPicker)
        // The ring has a size only once the picker is on screen; before that its width is 0 and
        // every touch would land at the origin.
        settle("the picker") { picker.isShown && picker.width > 0 }
        // The radius is 0.925 of half the shorter side, so a 400x400 picker gives 200 × 0.925 =
        // 185 px.
        val radius = minOf(picker.width, picker.height) / 2f * 0.925f
        // Angles follow screen coordinates with y pointing down, so 0° is right of centre and 90°
        // is below it; at 0° that picker is touched at (385, 200).
        val x = picker.width / 2f + radius * cos(Math.toRadians(degrees)).toFloat()
        val y = picker.height / 2f + radius * sin(Math.toRadians(degrees)).toFloat()
        gesture(picker, Triple(MotionEvent.ACTION_DOWN, x, y), Triple(MotionEvent.ACTION_UP, x, y))
    }

    /**
     * Renders the frame once into an off-screen ARGB bitmap of its own size; the tests do this
     * before touching things the frame draws itself, such as the resize handle and the ×.
     * createBitmap throws on a zero width or height, so the frame must already be laid out.
     */
    private fun draw(frame: FrameView) = frame.draw(Canvas(Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888)))

    private fun editText(editor: StoriesEditorActivity, frame: FrameView, widget: TextWidget): View {
        val box = widget.bounds()
        // A double tap on a text widget is what opens the controller for it.
        doubleTap(frame, box.centerX(), box.centerY())
        val controller = controller(editor)
        // Waits for the text panel as well, since the same controller also holds the shape and
        // colour panels.
        settle("the text controller") { controller.isShown && controller.findViewById<View>(R.id.llTextController).isShown }
        return controller
    }

    /**
     * The template already has one text widget, so the added one is the second and last; each
     * styling control is then used and the model is checked after Done.
     */
    @Test
    fun addedTextIsEditedInTheTextController() {
        val editor = openTemplate("tpl-last")
        val frame = drawnPage(editor)
        useTool(editor, R.id.image_add_text)
        settle("the new text") { widgets<TextWidget>(frame).size == 2 }
        val added = widgets<TextWidget>(frame).last()
        assertEquals("Double Tap and Type", added.text.text)

        val controller = editText(editor, frame, added)
        // Typed in mixed case; the caps toggle below is what turns it into the asserted HELLO.
        added.editText.setText("Hello")
        val fonts = controller.findViewById<TabLayout>(R.id.tabFontSwitcher)
        // The tabs must list FontUtils' fonts by name in the same order, so tab 5 maps to font 5
        // in the typeface assertion.
        assertEquals(FontUtils.getFonts().map { it.name }, (0 until fonts.tabCount).map { (fonts.getTabAt(it)!!.customView as TextView).text.toString() })
        fonts.getTabAt(5)!!.select()
        controller.click(R.id.ibTextBold)
        controller.click(R.id.ibTextItalic)
        controller.click(R.id.ibTextCaps)
        // Each of these buttons switches what the shared seek bar sets, so the click must come
        // before its drag.
        controller.click(R.id.ibTextSize)
        drag(controller, 30)
        controller.click(R.id.ibTextLetterSpacing)
        drag(controller, 12)
        controller.click(R.id.ibTextLineSpacing)
        drag(controller, 20)
        controller.click(R.id.ibTextColor)
        tapItem(controller.findViewById(R.id.rvColorPalates), 1)
        controller.click(R.id.tvDoneTextEditor)
        settle("the controller to close") { !controller.isShown }

        with(added.text) {
            assertEquals("HELLO", text)
            assertEquals(FontUtils.getFonts()[5].name, typeface)
            assertEquals(listOf("bold", "italic"), listOf(fontWeight, fontStyle))
            assertTrue(isAllCaps)
            assertEquals(listOf(30f, 12f, 20f), listOf(textSize.toFloat(), charSpacing, lineSpacing))
            assertEquals("#e89c8e", color)
        }
        // The text drawn on the frame shows the caps form too, not only the model.
        assertTrue(texts(frame).contains("HELLO"))
    }

    /**
     * Checks the edge rules: alignment cycling, the lower size limit, and when a typed hex code is
     * applied.
     */
    @Test
    fun textControllerRulesForAlignmentSizeAndColourCodes() {
        val editor = openTemplate("tpl-last")
        val frame = drawnPage(editor)
        val widget = widgets<TextWidget>(frame).single()
        val controller = editText(editor, frame, widget)

        // Alignment cycles from the template's own.
        val aligned = (1..3).map { controller.click(R.id.ibTextAlign); widget.text.align }
        // Three clicks giving three different values shows the cycle has at least three states
        // before it repeats.
        assertEquals(3, aligned.toSet().size)

        // Sizes below 10 are taken as 10 while the label shows what was dragged.
        controller.click(R.id.ibTextSize)
        // 4 is under the limit, so the model stores 10 while the label repeats the raw 4.
        drag(controller, 4)
        assertEquals(10L, widget.text.textSize)
        assertEquals("4 pt", controller.findViewById<TextView>(R.id.tvSeekPercentage).text.toString())

        // The hue ring colours the text.
        controller.click(R.id.ibTextColor)
        // Palette item 0 opens the hue ring rather than setting a colour.
        tapItem(controller.findViewById(R.id.rvColorPalates), 0)
        pickHue(controller, 0.0)
        assertEquals("#FF0000", widget.text.color)

        // A typed code is applied only once it is a whole colour, and takes six digits at most.
        controller.click(R.id.ivAddColor)
        val pad = controller.findViewById<RecyclerView>(R.id.rvHexPalates)
        // Pad items 2, 3 and 4 type 1, 2 and 3; a three-digit code is not applied, so the text
        // stays red.
        listOf(2, 3, 4).forEach { tapItem(pad, it) }
        assertEquals("#123", controller.findViewById<TextView>(R.id.tvColorCode).text.toString())
        assertEquals("#FF0000", widget.text.color)
        // Four taps add only three characters because the code holds six digits at most; at six
        // digits the code is whole and is applied.
        listOf(11, 12, 13, 14).forEach { tapItem(pad, it) }
        assertEquals("#123ABC", controller.findViewById<TextView>(R.id.tvColorCode).text.toString())
        assertEquals("#123ABC", widget.text.color)
        // Item 17 removes the last digit; the shorter code is shown, but the last whole colour
        // stays on the text.
        tapItem(pad, 17)
        assertEquals("#123AB", controller.findViewById<TextView>(R.id.tvColorCode).text.toString())
        assertEquals("#123ABC", widget.text.color)
    }

    /**
     * Adds one shape for each palette item 0 to 7, then recolours the last one and resizes it by
     * its handle.
     */
    @Test
    fun shapesAreAddedFromThePaletteRecolouredAndResizedByTheHandle() {
        val editor = openTemplate("tpl-last")
        val frame = drawnPage(editor)
        val controller = controller(editor)
        (0 until 8).forEach {
            // Each round reopens the palette through the tool and checks it is visible before
            // tapping.
            useTool(editor, R.id.image_add_shape)
            val palette = controller.findViewById<RecyclerView>(R.id.rvShapes)
            assertTrue(palette.isShown)
            tapItem(palette, it)
            settle("shape ${it + 1}") { widgets<ShapeWidget>(frame).size == it + 1 }
        }
        // The items alternate stroke (true) and filled (false) forms: two circles, two triangles,
        // then four rects.
        assertEquals(
            listOf("circle" to true, "circle" to false, "triangle" to true, "triangle" to false,
                "rect" to true, "rect" to false, "rect" to true, "rect" to false),
            widgets<ShapeWidget>(frame).map { it.shape.type to it.shape.isStrokeShape }
        )
        val shape = widgets<ShapeWidget>(frame).last()
        // Only the last shape is checked for rounded corners; a freshly added shape starts in
        // editing mode.
        assertEquals(true, shape.shape.roundedCorner)
        assertTrue(shape.isEditing)

        // A double tap opens its colours.
        shape.bounds().let { doubleTap(frame, it.centerX(), it.centerY()) }
        settle("the colours") { controller.isShown }
        tapItem(controller.findViewById(R.id.rvColorPalates), 1)
        controller.click(R.id.tvDoneColor)
        // Both sides go through parseColor, so the case or format of the stored hex string does
        // not matter.
        assertEquals(Color.parseColor("#e89c8e"), Color.parseColor(shape.shape.fill))

        // The handle at the lower right corner drags the shape bigger.
        select(shape)
        draw(frame)
        val width = shape.container().width
        val box = shape.bounds()
        // 4 px past the lower right corner of the bounds is on the handle, outside the shape
        // itself.
        val (x, y) = box.right + 4 to box.bottom + 4
        gesture(frame, Triple(MotionEvent.ACTION_DOWN, x, y), Triple(MotionEvent.ACTION_MOVE, x + 30, y + 30),
            Triple(MotionEvent.ACTION_UP, x + 30, y + 30))
        // A 30 px diagonal drag must widen the container by at least 30 px; the test waits because
        // the size may change after the gesture.
        settle("the bigger shape") { shape.container().width >= width + 30 }
    }

    /**
     * A palette colour is previewed on the view at once and undone by Cancel; a picker colour is
     * written to the template by Done.
     */
    @Test
    fun backgroundColourFromPaletteIsCancelledAndFromPickerIsKept() {
        val editor = openTemplate("tpl-last")
        val frame = drawnPage(editor)
        val controller = controller(editor)
        val background = widgets<BackgroundWidget>(frame).single()
        val original = frame.template.background!!.color

        useTool(editor, R.id.image_color)
        tapItem(controller.findViewById(R.id.rvColorPalates), 2)
        assertEquals(Color.parseColor("#efc18d"), (background.background as ColorDrawable).color)
        // Cancel must restore both the template's colour string and the view's drawable to the
        // original.
        controller.click(R.id.tvCancelColor)
        assertEquals(original, frame.template.background!!.color)
        assertEquals(Color.parseColor(original), (background.background as ColorDrawable).color)

        useTool(editor, R.id.image_color)
        tapItem(controller.findViewById(R.id.rvColorPalates), 0)
        pickHue(controller, 120.0)
        controller.click(R.id.tvDoneColor)
        assertFalse(controller.isShown)
        // The 120° hue is stored as an upper-case hex string and shown as pure green.
        assertEquals("#00FF00", frame.template.background!!.color)
        assertEquals(Color.GREEN, (background.background as ColorDrawable).color)
    }

    /**
     * Moves a new shape onto the centre snap line, pinches and turns it, then deletes it with its
     * × button.
     */
    @Test
    fun widgetIsMovedSnappedPinchedRotatedAndDeleted() {
        val editor = openTemplate("tpl-last")
        val frame = drawnPage(editor)
        useTool(editor, R.id.image_add_shape)
        tapItem(controller(editor).findViewById(R.id.rvShapes), 1)
        settle("the shape") { widgets<ShapeWidget>(frame).size == 1 }
        val widget = widgets<ShapeWidget>(frame).single()
        val container = widget.container()
        assertTrue(widget.isEditing)

        // Dragged until its centre meets the frame's vertical centre line, where it sticks for small
        // sideways moves and still goes up and down.
        val (x, y) = widget.bounds().let { it.centerX() to it.centerY() }
        // This is the horizontal distance from the shape's centre to the frame's centre line. For
        // example, a 1080 px frame and a centre x of 300 give 240, so the finger at x + onLine is
        // at 540.
        val onLine = frame.width / 2f - x
        // The down and a first move of 30 px left and 20 px up start the drag without releasing.
        gesture(frame, Triple(MotionEvent.ACTION_DOWN, x, y), Triple(MotionEvent.ACTION_MOVE, x - 30, y - 20))
        draw(frame)
        // Moves the finger onto the line; translationX at this point is the snapped value that the
        // later moves must keep.
        gesture(frame, Triple(MotionEvent.ACTION_MOVE, x + onLine, y - 20))
        val stuckX = container.translationX
        // A further 20 px sideways stays within the stick zone, so x is kept, while the 20 px up
        // still moves the shape, 40 px above the start in all.
        gesture(frame, Triple(MotionEvent.ACTION_MOVE, x + onLine + 20, y - 40), Triple(MotionEvent.ACTION_UP, x + onLine + 20, y - 40))
        assertEquals(stuckX, container.translationX, 0.5f)
        assertEquals(frame.width / 2f, widget.bounds().centerX(), 1f)
        assertEquals(y - 40, widget.bounds().centerY(), 1f)
        pause()

        // Two fingers spread to twice their distance and turned by 30 degrees.
        val (cx, cy) = widget.bounds().let { it.centerX() to it.centerY() }
        // Fingers 10 px either side spread to 20 px either side and turn by 30°; their distance
        // goes from 20 to 40, so the scale is 2.
        pinch(frame, cx, cy, 10f, 20f, 30.0)
        pause()
        assertEquals(2f, widget.shape.scale, 0.05f)
        assertEquals(30f, widget.shape.rotation, 1f)

        // The × drawn at its corner removes it with its shape (a touch on its outer half).
        draw(frame)
        // The × sits at the rightmost tracking point; tapping 4 px further right hits the button's
        // outer half.
        val corner = widget.trackingPoints().maxByOrNull { it.x }!!
        tap(frame, corner.x + 4, corner.y)
        pause()
        assertTrue(widgets<ShapeWidget>(frame).isEmpty())
        // Deleting removes the template's shape entry too, not only the view.
        assertTrue(frame.template.shape!!.isEmpty())
    }

    /** Two fingers around (cx, cy), [from] px either side, move to [to] px either side turned by [degrees]. */
    private fun pinch(view: View, cx: Float, cy: Float, from: Float, to: Float, degrees: Double) {
        val a = Math.toRadians(degrees)
        // Puts each finger on a line at the given angle, [to] px from the centre: 20 px at 30°
        // gives (17.32, 10).
        val (ex, ey) = (to * cos(a)).toFloat() to (to * sin(a)).toFloat()
        fun event(action: Int, vararg points: Pair<Float, Float>): MotionEvent {
            // Pointer ids run 0..n-1 like the indices, so finger 1 keeps id 1 in every event.
            val properties = points.indices.map { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = points.map { (px, py) -> MotionEvent.PointerCoords().apply { x = px; y = py; pressure = 1f; size = 1f } }
            // Time 0, no meta or edge flags, precision 1, so the coordinates reach the view
            // exactly as given.
            return MotionEvent.obtain(0, 0, action, points.size, properties.toTypedArray(), coords.toTypedArray(), 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        // The second finger's down and up must carry its index 1 in the action's pointer bits, or
        // the view would read them as pointer 0.
        val pointerDown = MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
        val pointerUp = MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
        // The events are down, second down, one move, second up and up; the move between 20 px and
        // 40 px apart is what gives scale and rotation, and each event is recycled after dispatch.
        listOf(
            event(MotionEvent.ACTION_DOWN, cx - from to cy),
            event(pointerDown, cx - from to cy, cx + from to cy),
            event(MotionEvent.ACTION_MOVE, cx - ex to cy - ey, cx + ex to cy + ey),
            event(pointerUp, cx - ex to cy - ey, cx + ex to cy + ey),
            event(MotionEvent.ACTION_UP, cx - ex to cy - ey)
        ).forEach { view.dispatchTouchEvent(it); it.recycle() }
    }
}
