/*
 * Tests export from the editor menu end to end. It covers the storage permission request, the
 * export dialog and its five targets, the written JPEG or MP4 files, their media-store rows, the
 * intents started for each target, and the analytics and milestone counts. Each test builds pages
 * from a loaded template, saves them as a draft and opens that draft through Home as the app does;
 * export() then goes from the menu to a chosen target. setUp must run first, so that each test
 * gets a fresh in-memory media store, a WorkManager bound to its own Application and an empty
 * export folder. The video checks start ffprobe and ffmpeg, which must be on the path.
 */
package com.talsalio.storiesedit.features.editor.share

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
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
import androidx.work.WorkInfo
import androidx.work.WorkManager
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
import com.talsalio.storiesedit.widgetmodels.export.worker.VideoExportWorker
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowEnvironment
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

    /**
     * The intent extra under which the permission request carries the asked names; answer() reuses
     * it when it replies.
     */
    private val PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"

    /** The device's media store, which Robolectric lacks: rows kept in memory. */
    class MediaStoreProvider : ContentProvider() {
        /**
         * Rows in insertion order, each with its own copy of the inserted values; a row's position
         * fixes its id.
         */
        val rows = mutableListOf<Pair<Uri, ContentValues>>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri =
            ContentUris.withAppendedId(uri, rows.size + 1L).also { rows += it to ContentValues().apply { values?.let { putAll(it) } } }
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            // A row matches the exact queried URI, or it lies under the queried table and its DATA
            // path equals the first selection argument; the selection string itself is ignored.
            val hits = rows.filter { (row, values) ->
                row == uri || (row.toString().startsWith("$uri/") && values.getAsString(MediaStore.MediaColumns.DATA) == args?.get(0))
            }
            return MatrixCursor(projection).apply {
                // Needs a non-null projection; _id is rebuilt from the row's URI because it is
                // never stored in the values.
                hits.forEach { (row, values) -> addRow(projection!!.map { if (it == "_id") ContentUris.parseId(row) else values.get(it) }) }
            }
        }
        /**
         * Only an exact row URI has a type; a table URI gives null.
         */
        override fun getType(uri: Uri) = rows.firstOrNull { it.first == uri }?.second?.getAsString(MediaStore.MediaColumns.MIME_TYPE)
        /**
         * Updates and deletes change nothing and report 0 rows.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        /**
         * The DATA paths of the rows under one table, such as images or video, so a test can check
         * which table got which file.
         */
        fun paths(table: Uri) = rows.filter { it.first.toString().startsWith("$table/") }.map { it.second.getAsString(MediaStore.MediaColumns.DATA) }
    }

    private lateinit var mediaStore: MediaStoreProvider

    @Before
    fun setUp() {
        // WorkManager must be started before any activity enqueues export work.
        startWorkManager()
        // Registered under the real media authority, so the app's resolver calls reach it.
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        FirebaseAnalytics.clearLoggedEvents()
        // The export folder is fixed when FileUtils is first loaded: this test's device storage is
        // the one it lies in (as in one process), without the files of earlier tests.
        ShadowEnvironment.setExternalStorageDirectory(File(FileUtils.EXTERNAL_DIRECTORY_NAME).parentFile!!.toPath())
        // Removes only plain files and leaves folders; exported() also reads just files.
        File(FileUtils.EXTERNAL_DIRECTORY_NAME).listFiles()?.filter { it.isFile }?.forEach { it.delete() }
    }

    /**
     * Starts WorkManager as the device does: it creates the app's manifest providers at start, which
     * Robolectric does only on first use. WorkManager of an earlier test (another Application) is
     * dropped first, as a new process would not have it.
     */
    private fun startWorkManager() {
        // These static fields hold the singleton; nulling them through reflection lets the next
        // start build one bound to this test's Application.
        listOf("sDefaultInstance", "sDelegatedInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        // Acquiring the client creates the provider, and creating the provider initialises
        // WorkManager; the client is closed at once.
        RuntimeEnvironment.getApplication().contentResolver.acquireContentProviderClient("com.talsalio.storiesedit.workmanager-init")!!.close()
    }

    private fun loadTemplate(id: String): Template {
        var template: Template? = null
        // The result arrives in a callback; any result other than a success fails with a cast
        // error.
        component<EditorComponent>("editor").network.templates.loadTemplate(id) {
            template = (it as NetworkResult.Success).body.result()
        }
        waitFor("template $id") { template != null }
        return template!!
    }

    /** A file of the stand-in server's media, as the app keeps it once picked. */
    private fun picked(name: String, folder: String): String {
        // Creates the folder first, then copies the resource in, replacing any file of the same
        // name.
        val file = File(folder, name).apply { parentFile!!.mkdirs() }
        javaClass.classLoader!!.getResourceAsStream("stubs/media/$name")!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.absolutePath
    }

    /** The clip (180x320, 2 s, with sound) and what the device's media retriever reads from it. */
    private fun clip(): String {
        val path = picked("clip.mp4", FileUtils.STORIESEDIT_VIDEO_CACHE_DIRECTORY)
        // The shadow retriever answers only for this exact path, so the app must read the clip
        // from where picked() put it.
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
        // Only the first image slot and the first video slot are filled; the video slot either
        // gets the clip or is cleared.
        template.media!!.first { it.mediaType == "image" }.imageData = picked("yellow.png", FileUtils.STORIESEDIT_IMAGE_CACHE_DIRECTORY)
        val video = template.media!!.first { it.mediaType == "video" }
        if (withVideo) video.imageData = clip() else video.resetUserData()
        return template
    }

    /** Saves the pages as a draft and opens it from Home, as the Drafts tab does. */
    private fun openDraft(vararg pages: Template): StoriesEditorActivity {
        val draft = Draft(name = "Sale", templates = pages.toList())
        var saved = false
        // An error in the callback leaves saved false, so the wait below fails.
        component<DraftsComponent>("drafts").repository.addDraft(draft) { saved = it.error == null }
        waitFor("the draft") { saved }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The deep link sends Home to the editor with the draft id; the intent Home starts is then
        // used to build the editor itself.
        home.navController!!.navigate(Uri.parse("storiesedit.com://editor/drafts?draftId=${draft.id}"))
        val editor = Robolectric.buildActivity(StoriesEditorActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Ready once there is one page per template and each page's frame has ten child views.
        settle("the pages") { editor.getAllPages().size == pages.size && editor.getAllPages().all { it.frameView.childCount == 10 } }
        return editor
    }

    /** The system's answer to the app's storage request, as its permission screen gives it. */
    private fun answer(editor: StoriesEditorActivity, result: Int) {
        // Lets the request reach the queue of started activities before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(editor).nextStartedActivity
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.action)
        val names = asked.getStringArrayExtra(PERMISSION_NAMES)!!
        assertArrayEquals(arrayOf(WRITE_EXTERNAL_STORAGE), names)
        // Granting before the result is delivered means the app's callback already sees the
        // permission held.
        if (result == PERMISSION_GRANTED) shadowOf(editor.application).grantPermissions(*names)
        val answer = Intent().putExtra(PERMISSION_NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(result))
        // Delivered as the permission screen's result with OK; the granted or denied code travels
        // in the extras.
        shadowOf(editor).receiveResult(asked, Activity.RESULT_OK, answer)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Menu Export, the storage permission granted when asked, then [target] in the export dialog. */
    private fun export(editor: StoriesEditorActivity, target: String, allPages: Boolean = false): ExportDialog {
        // Checked before the click because a request comes only when the permission is missing;
        // answering anyway would read the wrong started activity.
        val asks = editor.checkSelfPermission(WRITE_EXTERNAL_STORAGE) != PERMISSION_GRANTED
        shadowOf(editor).clickMenuItem(R.id.action_export)
        if (asks) answer(editor, PERMISSION_GRANTED)
        var dialog: ExportDialog? = null
        // The dialog fragment is found by its tag and is ready once its view exists.
        settle("the export dialog") { dialog = editor.supportFragmentManager.findFragmentByTag("export") as ExportDialog?; dialog?.view != null }
        if (allPages) dialog!!.requireView().findViewById<TextView>(R.id.rbAllPage).performClick()
        val options = dialog!!.requireView().findViewById<RecyclerView>(R.id.options)
        // Labels are read only after all five items are bound, their order is checked, and the
        // click goes by label.
        settle("the share options") { options.childCount == 5 }
        val labels = (0 until 5).map { options.getChildAt(it).findViewById<TextView>(R.id.label).text.toString() }
        assertEquals(listOf("Device", "Talsalio", "Instagram", "Snapchat", "TikTok"), labels)
        options.getChildAt(labels.indexOf(target)).performClick()
        return dialog!!
    }

    /**
     * Sorting by name keeps the listing of several exports in a stable order.
     */
    private fun exported() = File(FileUtils.EXTERNAL_DIRECTORY_NAME).listFiles()!!.filter { it.isFile }.sortedBy { it.name }

    private fun started(editor: StoriesEditorActivity, seconds: Int = 30): Intent {
        // Waits up to [seconds], then takes the intent off the queue, so each started activity is
        // read only once.
        settle("an activity to start", seconds) { shadowOf(editor).peekNextStartedActivity() != null }
        return shadowOf(editor).nextStartedActivity
    }

    private fun install(vararg packages: String) =
        packages.forEach { shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = it }) }

    private fun latestAlert(what: String): AlertDialog {
        // Waits until the latest dialog is an AlertDialog that is showing; a dialog of another
        // type, or an older one already closed, keeps it waiting.
        settle(what, 30) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * One image page saved to the device gives one JPEG at the 1080x1920 export size, one image
     * row, one analytics event and one counted export.
     */
    @Test
    fun deviceSavesAnImagePageAsJpegOfItsCanvasSize() {
        val page = salePage(withVideo = false)
        val editor = openDraft(page)
        export(editor, "Device")
        settle("the saved message", 30) { ShadowToast.getTextOfLatestToast() == editor.getString(R.string.story_saved_msg) }

        val jpeg = exported().single()
        // Decodes only the header, which gives the type and size without loading pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        jpeg.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size, bounds) }
        assertEquals(listOf("image/jpeg", 1080, 1920), listOf(bounds.outMimeType, bounds.outWidth, bounds.outHeight))
        assertEquals(listOf(jpeg.path), mediaStore.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI))

        val event = FirebaseAnalytics.loggedEvents().single { it.name == "save_phone" }.params!!
        // The event's params are the page name (an empty string when it is null), the page count
        // and the page type.
        assertEquals(listOf(page.name.orEmpty(), "1", "image"), listOf("template_name", "template_count", "template_type").map { event.getString(it) })
        assertEquals(1, component<MilestoneComponent>("app-review").tracker.templateExport)
    }

    /** The chooser holds an ACTION_SEND of one exported page to [pkg], readable through the app's FileProvider. */
    private fun assertSentTo(pkg: String, chooser: Intent) {
        // The send intent sits inside a chooser as its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, pkg, "image/*"), listOf(send.action, send.`package`, send.type))
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.talsalio.storiesedit.fileprovider", stream.authority)
        // The URI's last segment is the exported file's name, and reading it through the resolver
        // must give the same bytes.
        val file = exported().single { it.name == stream.lastPathSegment }
        assertArrayEquals(file.readBytes(), RuntimeEnvironment.getApplication().contentResolver.openInputStream(stream)!!.readBytes())
    }

    @Test
    fun instagramAndSnapchatGetThePageThroughTheFileProvider() {
        install(ShareType.PKG_INSTAGRAM, ShareType.PKG_SNAPCHAT)
        val editor = openDraft(salePage(withVideo = false))
        export(editor, "Instagram")
        assertSentTo(ShareType.PKG_INSTAGRAM, started(editor))

        // Snapchat first tells how to post, until asked not to remind again.
        export(editor, "Snapchat")
        latestAlert("the Snapchat reminder").apply {
            assertEquals(editor.getString(R.string.dialog_post_snapchat_desc), findViewById<TextView>(android.R.id.message)!!.text.toString())
            // The negative button is the one that stops the reminder, so the next Snapchat export
            // goes straight to the chooser.
            getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        }
        assertSentTo(ShareType.PKG_SNAPCHAT, started(editor))
        export(editor, "Snapchat")
        assertSentTo(ShareType.PKG_SNAPCHAT, started(editor))
        // Each share export writes its own file, so three exports leave three files.
        assertEquals(3, exported().size)
        assertEquals(listOf("share_instagram", "share_snapchat", "share_snapchat"),
            FirebaseAnalytics.loggedEvents().map { it.name }.filter { it.startsWith("share_") })
    }

    @Test
    fun tiktokGetsTheImagesOfAllPages() {
        install(ShareType.PKG_TIKTOK)
        val editor = openDraft(salePage(withVideo = false), salePage(withVideo = false))
        export(editor, "TikTok", allPages = true)
        val share = started(editor)
        // The TikTok share carries the app's client key as an extra and uses SEND_MULTIPLE even
        // for images.
        assertEquals(listOf(Intent.ACTION_SEND_MULTIPLE, ShareType.PKG_TIKTOK, "image/*", editor.getString(R.string.tiktok_client_key)),
            listOf(share.action, share.`package`, share.type, share.getStringExtra("client_key")))
        val streams = share.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The order of the streams is not fixed, so their paths are sorted before being compared
        // with the sorted files.
        assertEquals(exported().map { it.path }, streams.map { it.path }.sorted())
        assertEquals(2, streams.size)
    }

    @Test
    fun talsalioOpensItsLinkWithTheExportedPage() {
        val editor = openDraft(salePage(withVideo = false))
        export(editor, "Talsalio")
        val link = started(editor)
        assertEquals(Intent.ACTION_VIEW, link.action)
        // The link's data parameter holds a media-store content URI of the saved page.
        assertTrue(link.dataString!!, link.dataString!!.startsWith("planner.example://storiesEditContent?data=content://media/"))
        val row = Uri.parse(link.dataString!!.substringAfter("data="))
        // Querying that row by its URI hits the provider's exact-match case, and its DATA must be
        // the exported file.
        RuntimeEnvironment.getApplication().contentResolver.query(row, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!.use {
            it.moveToFirst()
            assertEquals(exported().single().path, it.getString(0))
        }
    }

    @Test
    fun missingAppsOpenTheirPlayStorePage() {
        // The device has the Play Store, and no Instagram, TikTok or Talsalio.
        val store = android.content.ComponentName("com.android.vending", "com.android.vending.Store")
        // A store activity that answers market: links, so the store intent resolves.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(store)
            addIntentFilterForActivity(store, android.content.IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("market") })
        }
        // The permission is granted so that export() skips the request. checkActivities makes
        // starting an intent that has no matching activity fail, and this failure is what sends
        // the app to the store.
        shadowOf(RuntimeEnvironment.getApplication()).apply { grantPermissions(WRITE_EXTERNAL_STORAGE); checkActivities(true) }
        val editor = openDraft(salePage(withVideo = false))
        export(editor, "Instagram")
        // Each missing target is replaced by its store details page.
        assertEquals("market://details?id=com.instagram.android", started(editor).dataString)
        export(editor, "Talsalio")
        assertEquals("market://details?id=com.talsalio.android", started(editor).dataString)
        // TikTok wants two images for a slideshow: with one it says so, then shares as the others do.
        export(editor, "TikTok")
        // With a single image page, TikTok first shows a message, and its positive button goes on
        // to the store link.
        latestAlert("the slideshow message").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("market://details?id=com.zhiliaoapp.musically", started(editor).dataString)
    }

    @Test
    fun exportAsksForStorageAgainAfterADenialAndOffersTheSettingsWhenDeniedForGood() {
        val editor = openDraft(salePage(withVideo = false))
        fun deny(rationale: Boolean) {
            // The rationale flag decides which alert the app shows after a denial.
            shadowOf(editor.packageManager).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, rationale)
            answer(editor, PERMISSION_DENIED)
        }
        shadowOf(editor).clickMenuItem(R.id.action_export)
        // The first denial comes with a rationale, so the reason alert appears; its positive
        // button asks again, and the next deny answers that request.
        deny(rationale = true)
        latestAlert("the reason").apply {
            assertEquals(editor.getString(R.string.msg_on_permission_denied), findViewById<TextView>(android.R.id.message)!!.text.toString())
            getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        // Denied without a rationale, the app offers its settings page instead.
        deny(rationale = false)
        latestAlert("the settings offer").apply {
            assertEquals(editor.getString(R.string.msg_on_permission_never_ask), findViewById<TextView>(android.R.id.message)!!.text.toString())
            getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        val settings = started(editor)
        assertEquals(listOf(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:com.talsalio.storiesedit"),
            listOf(settings.action, settings.dataString))
        // The export dialog never opened in any of this.
        assertEquals(null, editor.supportFragmentManager.findFragmentByTag("export"))
    }

    @Test
    fun videoPagesThatCannotBeExportedAreRefused() {
        // All pages, when more than one is a video page: the dialog stays for another choice.
        val editor = openDraft(salePage(withVideo = true), salePage(withVideo = true))
        // Two video pages with all pages chosen are refused before any file is written.
        val dialog = export(editor, "Device", allPages = true)
        assertEquals("You can only export a single video template at a time.",
            latestAlert("the video limit").findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The dialog stays added, so the user can choose again.
        assertTrue(dialog.isAdded)

        // A page whose clip is gone from the device.
        latestAlert("the video limit").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Closing the dialog and idling the looper lets the next export open a fresh one.
        dialog.requireView().findViewById<android.view.View>(R.id.ivClose).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Deletes the clip file behind the first page's video slot.
        File(editor.getAllPages()[0].frameView.template.media!!.first { it.mediaType == "video" }.imageData!!).delete()
        export(editor, "Device")
        assertEquals(editor.getString(R.string.str_err_failed_media),
            latestAlert("the failed media message").findViewById<TextView>(android.R.id.message)!!.text.toString())
        // After the failure, no progress dialog, no file and no queued video work are left.
        assertFalse("the processing dialog is closed", editor.progressDialog.isShowing)
        assertEquals(emptyList<File>(), exported())
        assertEquals(emptyList<WorkInfo>(), WorkManager.getInstance(editor).getWorkInfosByTag(VideoExportWorker::class.java.name).get())
    }

    /** Stream entries of the exported mp4 as ffprobe reads them. */
    private fun probe(file: File): String {
        val process = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height", "-of", "compact", file.path).start()
        // Output is read to the end before waitFor, so a full pipe cannot block the process.
        return process.inputStream.bufferedReader().readText().also { process.waitFor() }
    }

    /** The colour one second into a video at [x], [y], as ffmpeg decodes it. */
    private fun colourAt(file: File, x: Int, y: Int): List<Int> {
        // Seeks to 1 s, decodes one frame, crops a 2x2 block at (x, y) and writes its raw RGB
        // bytes to stdout.
        val process = ProcessBuilder("ffmpeg", "-v", "error", "-ss", "1", "-i", file.path, "-frames:v", "1",
            "-vf", "crop=2:2:$x:$y", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start()
        // The first three bytes are the top-left pixel's R, G and B; masking turns the signed
        // bytes into 0..255, so -1 becomes 255.
        return process.inputStream.readBytes().also { process.waitFor() }.take(3).map { it.toInt() and 0xff }
    }

    @Test
    fun allPagesWithOneVideoPageGiveAnMp4MadeByTheWorkChainAndAJpeg() {
        // One video page and one image page with all pages chosen: the video page becomes an MP4
        // through the WorkManager chain, and the other page becomes a JPEG.
        val editor = openDraft(salePage(withVideo = true), salePage(withVideo = false))
        export(editor, "Device", allPages = true)
        // Allows up to 120 s, since the video is actually encoded.
        settle("the saved message", 120) { ShadowToast.getTextOfLatestToast() == editor.getString(R.string.story_saved_msg) }

        // The files are split by the .jpg ending, and each side must hold exactly one.
        val (jpeg, mp4) = exported().partition { it.name.endsWith(".jpg") }.let { it.first.single() to it.second.single() }
        assertTrue(mp4.name, mp4.name.endsWith(".mp4"))
        assertTrue(probe(mp4), probe(mp4).contains("stream|codec_type=video|width=1080|height=1920"))
        // The clip shows in its slot, between the logo and the circle drawn over it.
        val clipColour = colourAt(File(picked("clip.mp4", editor.cacheDir.path)), 90, 160)
        val shown = colourAt(mp4, 900, 800)
        // Each channel must be within 24 of the clip's. The size check stops an empty decode of
        // the clip from passing as an empty comparison.
        assertTrue("$shown is not the clip's $clipColour", clipColour.size == 3 && shown.zip(clipColour).all { (a, b) -> Math.abs(a - b) < 24 })
        val work = WorkManager.getInstance(editor).getWorkInfosByTag(VideoExportWorker::class.java.name).get()
        // Exactly one worker has the tag, and it succeeded.
        assertEquals(listOf(WorkInfo.State.SUCCEEDED), work.map { it.state })
        assertEquals(listOf(jpeg.path), mediaStore.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
        assertEquals(listOf(mp4.path), mediaStore.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI))
        val events = FirebaseAnalytics.loggedEvents().filter { it.name == "save_phone" }.map { it.params!! }
        // There are two events with count 2, the video page's first and then the image page's.
        assertEquals(listOf("2" to "video", "2" to "image"), events.map { it.getString("template_count") to it.getString("template_type") })
        // Both pages count as exports.
        assertEquals(2, component<MilestoneComponent>("app-review").tracker.templateExport)
    }

    @Test
    fun tiktokGetsTheVideoOfAVideoPage() {
        install(ShareType.PKG_TIKTOK)
        val editor = openDraft(salePage(withVideo = true))
        export(editor, "TikTok")
        // Waits up to 120 s because the video is encoded before the share starts.
        val share = started(editor, 120)
        assertEquals(listOf(Intent.ACTION_SEND_MULTIPLE, ShareType.PKG_TIKTOK, "video/*"), listOf(share.action, share.`package`, share.type))
        val mp4 = exported().single()
        assertEquals(listOf(mp4.path), share.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.map { it.path })
    }
}
