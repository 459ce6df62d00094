package com.talsalio.storiesedit.editor.mediaselection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsalio.storiesedit.editor.R
import com.talsalio.storiesedit.model.MediaModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

val MEDIA_MODEL_DIFF = object : DiffUtil.ItemCallback<MediaModel>() {
    override fun areItemsTheSame(oldItem: MediaModel, newItem: MediaModel) = oldItem.mediaPath == newItem.mediaPath
    override fun areContentsTheSame(oldItem: MediaModel, newItem: MediaModel) = oldItem == newItem
}

/**
 * Lets the user pick the device's images (and videos when the slots allow them) for the template
 * slots whose keys come in the "data" extra, one picked file per slot in the order picked. The
 * result is broadcast as FINISHED_ACTION with "result" = HashMap of slot key to file path; going
 * back broadcasts an empty map. RxGallery's DISPOSED_ACTION closes the picker.
 */
class MediaPickerActivity : AppCompatActivity() {

    companion object {
        val FINISHED_ACTION = "com.talsalio.storiesedit.editor.mediaselection.FINISHED"
        val DISPOSED_ACTION = "com.talsalio.storiesedit.editor.mediaselection.DISPOSED"
        private const val FILTER_ALL = "All"
        private const val FILTER_PHOTOS = "Photos"
        private const val FILTER_VIDEOS = "Videos"
    }

    private val slotKeys: ArrayList<String> by lazy { intent.getStringArrayListExtra("data") ?: arrayListOf() }
    private val hasVideo: Boolean by lazy { intent.getBooleanExtra("hasVideo", false) }
    private val filters: Array<String> by lazy {
        if (hasVideo) arrayOf(FILTER_ALL, FILTER_PHOTOS, FILTER_VIDEOS) else arrayOf(FILTER_PHOTOS)
    }
    private val mediaAdapter = MediaAdapter()
    private var allMedia: List<MediaModel> = emptyList()
    private var filter = 0
    /** Picked paths in the order picked; the n-th fills the n-th slot key. */
    private val picked = mutableListOf<String>()

    private val disposedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_picker)
        registerReceiver(disposedReceiver, IntentFilter(DISPOSED_ACTION))

        findViewById<RecyclerView>(R.id.rvMedia).apply {
            layoutManager = GridLayoutManager(this@MediaPickerActivity, 3)
            adapter = mediaAdapter
        }
        mediaAdapter.onItemClick = { onMediaClicked(it) }

        findViewById<Spinner>(R.id.spinner).apply {
            adapter = SpinnerCustomAdapter(this@MediaPickerActivity, R.layout.item_media_picker_spinner, filters)
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    filter = position
                    showMedia()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
        findViewById<View>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.tvDone).setOnClickListener { onDone() }

        lifecycleScope.launch {
            allMedia = withContext(Dispatchers.IO) { loadMedia() }
            showMedia()
        }
    }

    override fun onDestroy() {
        unregisterReceiver(disposedReceiver)
        super.onDestroy()
    }

    override fun onBackPressed() {
        sendResult(HashMap())
        super.onBackPressed()
    }

    private fun onDone() {
        val result = HashMap<String, String>()
        picked.forEachIndexed { index, path -> result[slotKeys[index]] = path }
        sendResult(result)
        finish()
    }

    private fun sendResult(result: HashMap<String, String>) {
        sendBroadcast(Intent(FINISHED_ACTION).setPackage(packageName).putExtra("result", result))
    }

    private fun onMediaClicked(media: MediaModel) {
        val path = media.mediaPath ?: return
        when {
            picked.remove(path) -> Unit
            // With a single slot a new pick replaces the old one.
            slotKeys.size == 1 -> {
                picked.clear()
                picked.add(path)
            }
            picked.size < slotKeys.size -> picked.add(path)
            else -> Toast.makeText(this, "You can pick up to ${slotKeys.size} items.", Toast.LENGTH_SHORT).show()
        }
        showMedia()
    }

    private fun showMedia() {
        val shown = when (filters.getOrNull(filter)) {
            FILTER_PHOTOS -> allMedia.filter { !it.isVideo }
            FILTER_VIDEOS -> allMedia.filter { it.isVideo }
            else -> allMedia
        }
        mediaAdapter.submitList(shown.map { it.copy(isSelected = picked.contains(it.mediaPath)) })
    }

    /** The device's images, and videos when allowed, newest first. */
    private fun loadMedia(): List<MediaModel> {
        val media = queryMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false).toMutableList()
        if (hasVideo) media.addAll(queryMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true))
        return media.sortedByDescending { it.first }.map { it.second }
    }

    private fun queryMedia(uri: Uri, isVideo: Boolean): List<Pair<Long, MediaModel>> {
        val projection = mutableListOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED)
        if (isVideo) projection.add(MediaStore.Video.Media.DURATION)
        val found = mutableListOf<Pair<Long, MediaModel>>()
        contentResolver.query(uri, projection.toTypedArray(), null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                val path = cursor.getString(0) ?: continue
                val duration = if (isVideo) cursor.getString(2) else null
                found.add(cursor.getLong(1) to MediaModel(mediaPath = path, isVideo = isVideo, dur = duration))
            }
        }
        return found
    }
}
