package com.talsalio.storiesedit.features.editor.share

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.analytics.FirebaseAnalytics
import com.talsalio.storiesedit.AppTest
import com.talsalio.storiesedit.R
import com.talsalio.storiesedit.di.component
import com.talsalio.storiesedit.drafts.Draft
import com.talsalio.storiesedit.drafts.di.DraftsComponent
import com.talsalio.storiesedit.editor.di.EditorComponent
import com.talsalio.storiesedit.features.editor.StoriesEditorActivity
import com.talsalio.storiesedit.features.home.view.HomeActivity
import com.talsalio.storiesedit.milestone.di.MilestoneComponent
import com.talsalio.storiesedit.model.Template
import com.talsalio.storiesedit.network.NetworkResult
import com.talsalio.storiesedit.utility.FileUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/** Export from the editor's menu: image and video pages to files, and each share target. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone whose page is at least the 1080x1920 export size, as the export expects.
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ExportTest : AppTest() {

    /** The device's media store, which Robolectric lacks: rows kept in memory. */
    class MediaStoreProvider : ContentProvider() {
        val rows = mutableListOf<Pair<Uri, ContentValues>>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri =
            ContentUris.withAppendedId(uri, rows.size + 1L).also { rows += it to ContentValues().apply { values?.let { putAll(it) } } }
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val hits = rows.filter { (row, values) ->
                row == uri || (row.toString().startsWith("$uri/") && values.getAsString(MediaStore.MediaColumns.DATA) == args?.get(0))
            }
            return MatrixCursor(projection).apply {
                hits.forEach { (row, values) -> addRow(projection!!.map { if (it == "_id") ContentUris.parseId(row) else values.get(it) }) }
            }
        }
        override fun getType(uri: Uri) = rows.firstOrNull { it.first == uri }?.second?.getAsString(MediaStore.MediaColumns.MIME_TYPE)
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        fun paths(table: Uri) = rows.filter { it.first.toString().startsWith("$table/") }.map { it.second.getAsString(MediaStore.MediaColumns.DATA) }
    }

    private lateinit var mediaStore: MediaStoreProvider

    @Before
    fun setUp() {
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        FirebaseAnalytics.clearLoggedEvents()
    }

    /** Like waitFor, but lets the main looper's clock run for the editor's delayed posts. */
    private fun settle(what: String, seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue("timed out waiting for $what", done())
    }

    private fun loadTemplate(id: String): Template {
        var template: Template? = null
        component<EditorComponent>("editor").network.templates.loadTemplate(id) {
            template = (it as NetworkResult.Success).body.result()
        }
        waitFor("template $id") { template != null }
        return template!!
    }

    /** A file of the stand-in server's media, as the app keeps it once picked. */
    private fun picked(name: String, folder: String): String {
        val file = File(folder, name).apply { parentFile!!.mkdirs() }
        javaClass.classLoader!!.getResourceAsStream("stubs/media/$name")!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.absolutePath
    }

    /** The clip (180x320, 2 s, with sound) and what the device's media retriever reads from it. */
    private fun clip(): String {
        val path = picked("clip.mp4", FileUtils.STORIESEDIT_VIDEO_CACHE_DIRECTORY)
        mapOf(
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "180", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "320",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to "0", MediaMetadataRetriever.METADATA_KEY_DURATION to "2000",
            MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO to "yes"
        ).forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path), key, value) }
        return path
    }

    /** tpl-sale (texts, shapes, an image, a photo and a video slot) with a photo picked, and a clip or an emptied video slot. */
    private fun salePage(withVideo: Boolean): Template {
        val template = loadTemplate("tpl-sale")
        template.media!!.first { it.mediaType == "image" }.imageData = picked("yellow.png", FileUtils.STORIESEDIT_IMAGE_CACHE_DIRECTORY)
        val video = template.media!!.first { it.mediaType == "video" }
        if (withVideo) video.imageData = clip() else video.resetUserData()
        return template
    }

    /** Saves the pages as a draft and opens it from Home, as the Drafts tab does. */
    private fun openDraft(vararg pages: Template): StoriesEditorActivity {
        val draft = Draft(name = "Sale", templates = pages.toList())
        var saved = false
        component<DraftsComponent>("drafts").repository.addDraft(draft) { saved = it.error == null }
        waitFor("the draft") { saved }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.navController!!.navigate(Uri.parse("storiesedit.com://editor/drafts?draftId=${draft.id}"))
        val editor = Robolectric.buildActivity(StoriesEditorActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        settle("the pages") { editor.getAllPages().size == pages.size && editor.getAllPages().all { it.frameView.childCount == 10 } }
        return editor
    }

    /** Menu Export, the storage permission granted when asked, then [target] in the export dialog. */
    private fun export(editor: StoriesEditorActivity, target: String, allPages: Boolean = false): ExportDialog {
        shadowOf(editor).clickMenuItem(R.id.action_export)
        if (editor.checkSelfPermission(WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED) {
            val request = shadowOf(editor).lastRequestedPermission
            assertArrayEquals(arrayOf(WRITE_EXTERNAL_STORAGE), request.requestedPermissions)
            shadowOf(editor.application).grantPermissions(WRITE_EXTERNAL_STORAGE)
            editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        }
        var dialog: ExportDialog? = null
        settle("the export dialog") { dialog = editor.supportFragmentManager.findFragmentByTag("export") as ExportDialog?; dialog?.view != null }
        if (allPages) dialog!!.requireView().findViewById<TextView>(R.id.rbAllPage).performClick()
        val options = dialog!!.requireView().findViewById<RecyclerView>(R.id.options)
        settle("the share options") { options.childCount == 5 }
        val labels = (0 until 5).map { options.getChildAt(it).findViewById<TextView>(R.id.label).text.toString() }
        assertEquals(listOf("Device", "Talsalio", "Instagram", "Snapchat", "TikTok"), labels)
        options.getChildAt(labels.indexOf(target)).performClick()
        return dialog!!
    }

    private fun exported() = File(FileUtils.EXTERNAL_DIRECTORY_NAME).listFiles()!!.filter { it.isFile }.sortedBy { it.name }

    private fun started(editor: StoriesEditorActivity): Intent {
        settle("an activity to start", 30) { shadowOf(editor).peekNextStartedActivity() != null }
        return shadowOf(editor).nextStartedActivity
    }

    private fun install(vararg packages: String) =
        packages.forEach { shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = it }) }

    private fun latestAlert(what: String): AlertDialog {
        settle(what, 30) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun deviceSavesAnImagePageAsJpegOfItsCanvasSize() {
        val page = salePage(withVideo = false)
        val editor = openDraft(page)
        export(editor, "Device")
        settle("the saved message", 30) { ShadowToast.getTextOfLatestToast() == editor.getString(R.string.story_saved_msg) }

        val jpeg = exported().single()
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        jpeg.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size, bounds) }
        assertEquals(listOf("image/jpeg", 1080, 1920), listOf(bounds.outMimeType, bounds.outWidth, bounds.outHeight))
        assertEquals(listOf(jpeg.path), mediaStore.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI))

        val event = FirebaseAnalytics.loggedEvents().single { it.name == "save_phone" }.params!!
        assertEquals(listOf(page.name.orEmpty(), "1", "image"), listOf("template_name", "template_count", "template_type").map { event.getString(it) })
        assertEquals(1, component<MilestoneComponent>("app-review").tracker.templateExport)
    }
}
