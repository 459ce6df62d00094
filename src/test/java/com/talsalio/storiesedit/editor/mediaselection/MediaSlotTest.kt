/*
 * Robolectric tests of the stories editor's media slots on template tpl-sale, whose first page
 * holds two MediaWidget slots. Each test opens the editor through the home screen's deep link,
 * empties a slot, taps it to start MediaPickerActivity, picks a row and checks what the slot then
 * holds. deviceMedia must run before the picker is opened: it writes the photo and video files and
 * registers a fake MediaStore provider that the picker's queries read. The tests share the editor
 * field, which openEditor sets and every other helper reads, and the now clock, which orders the
 * synthetic touch events.
 */
package com.talsalio.storiesedit.editor.mediaselection

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.talsalio.storiesedit.AppTest
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.features.editor.StoriesEditorActivity
import com.talsalio.storiesedit.features.home.view.HomeActivity
import com.talsalio.storiesedit.utility.FileUtils
import com.talsalio.storiesedit.widgetmodels.media.MediaWidget
import com.talsalio.storiesedit.widgetmodels.media.add.AddMediaWidget
import com.talsalio.storiesedit.widgetmodels.media.image.ImageMediaWidget
import com.talsalio.storiesedit.widgetmodels.media.video.VideoMediaWidget
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.URL
import java.time.Duration

/** Photos and videos in a template's media slots: the storage permission, the picker, the slot's image or video. */
@RunWith(RobolectricTestRunner::class)
class MediaSlotTest : AppTest() {

    /**
     * Set only by openEditor; every helper below reads it, so openEditor has to run first in each
     * test.
     */
    private lateinit var editor: StoriesEditorActivity
    private val app get() = RuntimeEnvironment.getApplication()

    /** tpl-sale: slot 0 holds an image, slot 1 a video. */
    private fun openEditor() {
        // The editor is not built directly: the deep link makes the home screen start it, and the
        // recorded intent is then used to build it.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.navController!!.navigate(Uri.parse("storiesedit.com://editor?templateId=tpl-sale"))
        editor = Robolectric.buildActivity(StoriesEditorActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The condition holds once the first page's frame has both of the template's media slots.
        settle("the slots") { slots().size == 2 }
    }

    /**
     * Slots are the frame's MediaWidget children in child order, so index 0 and 1 follow that
     * order. With no page yet the list is empty, which lets openEditor's condition fail without
     * throwing.
     */
    private fun slots(): List<MediaWidget> {
        val frame = editor.getAllPages().firstOrNull()?.frameView ?: return emptyList()
        return (0 until frame.childCount).map { frame.getChildAt(it) }.filterIsInstance<MediaWidget>()
    }

    /** The device's media store as the picker reads it: its images and its videos, each row (path, date added[, duration]). */
    private class MediaStoreOnDevice(private val rows: Map<Uri, List<Array<Any>>>) : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(projection).apply { rows[uri].orEmpty().forEach { addRow(it) } }
        /**
         * Everything but query is inert: no type, no inserted URI, zero rows deleted or updated.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    /** A photo and a video in the device's camera folder and media store. */
    private fun deviceMedia(): Pair<File, File> {
        // mkdirs leaves an existing folder as it is.
        val folder = File(Environment.getExternalStorageDirectory(), "DCIM").apply { mkdirs() }
        // Each file's bytes are read from the storiesedit.baseUrl system property plus "/media/"
        // plus the file name; with the property unset the string begins with "null" and URL throws
        // MalformedURLException.
        val (photo, video) = listOf("green.png", "clip.mp4").map { name ->
            File(folder, name).apply { writeBytes(URL(System.getProperty("storiesedit.baseUrl") + "/media/" + name).readBytes()) }
        }
        // The photo's date added (200) is later than the video's (100), so a newest-first list
        // puts the photo at position 0 and the video at position 1, the positions the tests pick.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, MediaStoreOnDevice(mapOf(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI to listOf(arrayOf(photo.absolutePath, 200L)),
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI to listOf(arrayOf(video.absolutePath, 100L, "2000")))))
        return photo to video
    }

    /**
     * Clicks the remove control inside the slot's current child, then waits until an
     * AddMediaWidget has taken its place.
     */
    private fun removeMedia(slot: Int) {
        slots()[slot].currentChildView!!.findViewById<View>(R.id.remove_media_img).performClick()
        settle("the empty slot") { slots()[slot].currentChildView is AddMediaWidget }
    }

    /**
     * One clock per test instance, moved forward by every gesture so that event times keep
     * increasing across taps.
     */
    private var now = SystemClock.uptimeMillis()

    /**
     * Touches the centre of the slot's current child, sent to its grandparent, the view that takes
     * the events.
     */
    private fun tap(slot: Int) {
        val view = slots()[slot].currentChildView!!
        val frame = view.parent.parent as View
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val origin = IntArray(2).also { frame.getLocationInWindow(it) }
        // The centre is found in the frame's own coordinates. Example: child at window (300, 500)
        // sized 200×100, frame at (100, 200): x = 300 − 100 + 100 = 300 and y = 500 − 200 + 50 =
        // 350.
        val x = at[0] - origin[0] + view.width / 2f
        val y = at[1] - origin[1] + view.height / 2f
        // With now = N the gesture's down time is N+1, ACTION_DOWN is stamped N+31 and ACTION_UP
        // N+61.
        val down = ++now
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            now += 30
            MotionEvent.obtain(down, now, it, x, y, 0).also { event -> frame.dispatchTouchEvent(event) }.recycle()
        }
        // Runs main-thread work posted up to 300 ms ahead, so whatever the tap schedules has
        // happened before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    /** Taps the slot, and opens the picker it starts on the device's media. */
    private fun pickerFor(slot: Int): MediaPickerActivity {
        tap(slot)
        // peek only looks, so the wait does not use up the started intent that the next line
        // takes.
        settle("the picker") { shadowOf(editor).peekNextStartedActivity() != null }
        val intent = shadowOf(editor).nextStartedActivity
        assertEquals(MediaPickerActivity::class.java.name, intent.component?.className)
        // The picker is built from the editor's own intent, so it gets whatever extras the editor
        // put in it.
        return Robolectric.buildActivity(MediaPickerActivity::class.java, intent).setup().get()
    }

    /**
     * The picker's position follows the fake provider's row order. Clicking the row selects it,
     * and Done returns the selection.
     */
    private fun pick(picker: MediaPickerActivity, position: Int) {
        val list = picker.findViewById<RecyclerView>(R.id.rvMedia)
        settle("the media") { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        picker.findViewById<View>(R.id.tvDone).performClick()
    }

    private fun dialog(): AlertDialog {
        settle("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Throws ClassCastException if the latest dialog is not an AlertDialog.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** Refuses the storage permission the editor asked for; [askAgain] is whether the system lets the app ask again. */
    private fun refuse(askAgain: Boolean) {
        // Idling first lets the editor issue its permission request before it is read back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val request = shadowOf(editor).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions)
        // true makes the editor show its rationale dialog and false its dialog leading to the app
        // settings, as the permission test checks.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, askAgain)
        // The system ends the request before it answers; another may follow.
        ReflectionHelpers.setField(editor, "mHasCurrentPermissionsRequest", false)
        // The denial is delivered with the request's own code and permissions, so it matches the
        // request the editor made.
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    @Test
    fun pickedImageFillsTheEmptiedSlotFromACopyInTheCache() {
        // Granted before the editor opens, so a tap on an empty slot goes straight to the picker.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Files and provider must exist before the picker's first query.
        val (photo, _) = deviceMedia()
        openEditor()
        removeMedia(0)
        assertTrue(slots()[0].media.isEmpty())

        // The template's other slot holds a video, so the picker offers videos too, newest first.
        val picker = pickerFor(0)
        // With a video still in the template the spinner has three entries; once no video is left
        // it has one.
        assertEquals(3, picker.findViewById<Spinner>(R.id.spinner).adapter.count)
        settle("the photo and the video") { picker.findViewById<RecyclerView>(R.id.rvMedia).adapter!!.itemCount == 2 }
        pick(picker, 0)

        settle("the image in the slot") { slots()[0].currentChildView is ImageMediaWidget }
        // imageData holds the path of the copy, not the device file.
        val copy = File(slots()[0].media.imageData!!)
        assertTrue(copy.path.startsWith(FileUtils.STORIESEDIT_IMAGE_CACHE_DIRECTORY))
        // The copy must be byte for byte the picked photo.
        assertArrayEquals(photo.readBytes(), copy.readBytes())
        assertEquals("image", slots()[0].media.mediaType)
    }

    @Test
    fun pickedVideoIsCompressedIntoTheCacheAndPlaysWithMuteAndRestart() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (_, video) = deviceMedia()
        // The compressor reads the video's size through a file descriptor.
        DataSource.setFileDescriptorTransform { _, _ -> "picked video" }
        // Width 180, height 320 and rotation 0 are what the compressor reads as the video's size.
        mapOf(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "180", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "320",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to "0").forEach { (key, value) ->
            ShadowMediaMetadataRetriever.addMetadata("picked video", key, value)
        }
        openEditor()
        removeMedia(0)
        pick(pickerFor(0), 1)
        settle("the video in the slot") { slots()[0].currentChildView is VideoMediaWidget }
        // Until the slot is selected it points at the device file itself, not a copy.
        assertEquals(video.absolutePath, slots()[0].media.imageData)

        // Selected, it is compressed into the video cache and plays.
        tap(0)
        val widget = slots()[0].currentChildView as VideoMediaWidget
        // Compression has finished once imageData has moved into the video cache directory.
        settle("the compressed video") { widget.media.imageData!!.startsWith(FileUtils.STORIESEDIT_VIDEO_CACHE_DIRECTORY) }
        assertTrue(File(widget.media.imageData!!).length() > 0)
        val player = widget.findViewById<PlayerView>(R.id.video_player)
        settle("the player") { player.player?.playWhenReady == true }

        // The toggle flips both the media's mute flag and the player's volume: first 0, then back
        // to 1.
        widget.findViewById<View>(R.id.volume_toggle).performClick()
        assertTrue(widget.media.isMute)
        assertEquals(0f, (player.player as SimpleExoPlayer).volume)
        widget.findViewById<View>(R.id.volume_toggle).performClick()
        assertFalse(widget.media.isMute)
        assertEquals(1f, (player.player as SimpleExoPlayer).volume)

        // Paused by hand, so that restart can be seen setting playWhenReady back to true.
        player.player!!.playWhenReady = false
        widget.findViewById<View>(R.id.restart_media_img).performClick()
        assertTrue(player.player!!.playWhenReady)

        removeMedia(0)
        assertTrue(slots()[0].media.isEmpty())
        // With no video left in the template, the picker offers photos only.
        removeMedia(1)
        val picker = pickerFor(0)
        assertEquals(1, picker.findViewById<Spinner>(R.id.spinner).adapter.count)
        // Only the photo row is listed now.
        settle("the photo") { picker.findViewById<RecyclerView>(R.id.rvMedia).adapter!!.itemCount == 1 }
    }

    @Test
    fun videoOfUnreadableSizeIsCompressedAndRemovingItStopsTheCompression() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (_, video) = deviceMedia()
        // A longer clip, still compressing when it is removed; the retriever reads no size for it.
        ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=640x360:rate=30", "-t", "30",
            "-c:v", "libx264", "-preset", "ultrafast", "-f", "mp4", video.absolutePath).start().waitFor()
        openEditor()
        removeMedia(0)
        pick(pickerFor(0), 1)
        settle("the video in the slot") { slots()[0].currentChildView is VideoMediaWidget }
        tap(0)
        val widget = slots()[0].currentChildView as VideoMediaWidget
        // A non-null compressionJobId marks a compression in progress; the wait makes sure it has
        // started before the removal.
        settle("the compression") { widget.compressionJobId != null }

        // Removed mid-way, the compression is cancelled, and its video doesn't come back to the slot.
        removeMedia(0)
        // Both must hold: the job id cleared and the texture view visible again.
        settle("the end of the video's loading") { widget.compressionJobId == null && widget.videoTextureView.visibility == View.VISIBLE }
        assertTrue(slots()[0].media.isEmpty())
    }

    @Test
    fun deniedStoragePermissionShowsTheRationaleAndForeverDeniedTheSettings() {
        // No permission is granted, so the tap on the emptied slot makes the editor ask for
        // storage.
        openEditor()
        removeMedia(0)
        tap(0)
        refuse(askAgain = true)
        val rationale = dialog()
        assertEquals(app.getString(R.string.msg_on_permission_denied), rationale.message())
        // The rationale's positive button makes the editor ask again; the next refuse call checks
        // that new request.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        refuse(askAgain = false)
        val settings = dialog()
        assertEquals(app.getString(R.string.msg_on_permission_never_ask), settings.message())
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the settings intent be started before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(editor).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.action)
        // The settings page is opened for the app's own package.
        assertEquals("package:com.talsalio.storiesedit", opened.dataString)
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // After both refusals the slot is still empty.
        assertTrue(slots()[0].currentChildView is AddMediaWidget)
    }
}
