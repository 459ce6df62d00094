/*
 * Finds or registers MediaStore content URIs for image and video files, and renders a View into a
 * bitmap saved as PNG or JPEG. The URI methods run on an IO coroutine in the given scope and call
 * the callback from inside that coroutine, so the callback runs off the calling thread. The export
 * methods share one pipeline: pick a path from FileUtils, capture the view with getScreenShot,
 * optionally scale it, write it with saveImage, then ask the media scanner to index the file.
 * getTransparentImage keeps one transparent PNG for each export size.
 */
package com.talsalio.storiesedit.widgets.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.talsalio.storiesedit.Logger
import com.talsalio.storiesedit.model.CanvasSize
import com.talsalio.storiesedit.utility.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ImageUtils {
    private val TAG by lazy {
        ImageUtils::class.java.simpleName
    }
    /**
     * For each path, queries the image table for a row whose DATA column equals the path and
     * builds a URI from its _ID. Paths with no row but an existing file get a new row inserted.
     * Paths that fail both are skipped, so the list can be shorter than filePaths, and its order
     * follows the input.
     */
    fun getImageUris(context: Context, filePaths: List<String>, scope: CoroutineScope, cb: (List<Uri>) -> Unit) {
        val uris = arrayListOf<Uri>()
        scope.launch(Dispatchers.IO) {
            for (path in filePaths) {
                Logger.e(msg = path)
                val imageId = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        arrayOf(MediaStore.Images.Media._ID), MediaStore.Images.Media.DATA + "=? ", kotlin.arrayOf(path), null ).use {
                    // A null cursor or an empty result yields null, which sends the path to the
                    // insert branch.
                    if(it?.moveToFirst() == true) {
                        val column = it.getColumnIndex(MediaStore.Images.Media._ID);
                        if(!it.isNull(column)) {
                            it.getInt(column)
                        } else null
                    } else null
                }
                if (imageId != null) {
                    val baseUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "${imageId}")
                    uris.add(baseUri)
                } else {
                  if(File(path).exists() ) {
                      val values = ContentValues().apply {
                          put(MediaStore.MediaColumns.DATA,path)
                      }
                      val newRecord = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                      if(newRecord != null) {
                          uris.add(newRecord)
                      }
                  }
                }
            }
            cb(uris)
        }
    }

    /**
     * Uses the same lookup-or-insert flow as getImageUris against the video table. The ID is read
     * at column 0, the only column projected.
     */
    fun getVideoUris(context: Context, filePaths: List<String>, scope: CoroutineScope, cb: (List<Uri>) -> Unit) {
        val uris = arrayListOf<Uri>()
        scope.launch(Dispatchers.IO) {
            for (path in filePaths) {
                Logger.e(msg = path)
                val videoId = context.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        arrayOf(MediaStore.Video.Media._ID), MediaStore.Video.Media.DATA + "=? ", kotlin.arrayOf(path), null ).use {
                    if(it?.moveToFirst() == true) {
                        if(!it.isNull(0)) {
                            it.getInt(0)
                        } else null
                    } else null
                }
                if (videoId != null) {
                    val baseUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "${videoId}")
                    uris.add(baseUri)
                } else {
                    if(File(path).exists() ) {
                        val values = ContentValues().apply {
                            put(MediaStore.Video.Media.TITLE, "StoriesEdit") //provide a display name for video
                            put(MediaStore.Video.Media.MIME_TYPE,"video/mp4")
                            put(MediaStore.Video.Media.CONTENT_TYPE,"video/mp4") //specify a resource type
                            put(MediaStore.Video.Media.DATA,path)
                            // Each inserted row gets this fixed 15000 ms duration and 1080x1920
                            // resolution, whatever the file actually contains.
                            put(MediaStore.Video.Media.DURATION,15000)
                            put(MediaStore.Video.Media.RESOLUTION,"1080x1920")
                        }
                        val newRecord = context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                        if(newRecord != null) {
                            uris.add(newRecord)
                        }
                    }
                }
            }
            cb(uris)
        }
    }

    /**
     * A scale of exactly 1 delegates to the unscaled overload. A draftId selects the draft cache
     * folder with the file named after the draft. Without it, video exports go to the cache path
     * and other exports go to the export path.
     */
    fun exportTemplate(context:Context, drawView:View, isVideo:Boolean, draftId:String? = null, scale:Float) : File {
        if(scale == 1f) return exportTemplate(context, drawView, isVideo, draftId)
        val path = if (draftId != null) {
            "${FileUtils.getCacheImagePathForDraft(context)}/${draftId}.png"
        }else {
            if(isVideo) {
                FileUtils.getCacheImagePath(".png")
            } else  FileUtils.getExportImagePath(".jpg")
        }
       val bitmap:Bitmap = getScreenShot(drawView)
        // For example, a 1080x1920 view at scale 0.5 becomes 540x960, with filtering on.
        val screenShot = createScaledImage(bitmap, scale, true)
        // The format follows isVideo: PNG when true, otherwise JPEG at quality 100.
        val file = saveImage(screenShot, path, isVideo)
        scanGallery(context, file.absolutePath)
        return file
    }
    fun exportTemplate(context:Context, drawView:View, isVideo:Boolean, draftId:String? = null) : File {
        val path = if (draftId != null) {
            "${FileUtils.getCacheImagePathForDraft(context)}/${draftId}.png"
        }else {
            if(isVideo) {
                FileUtils.getCacheImagePath(".png")
            } else  FileUtils.getExportImagePath(".jpg")
        }
        val screenShot = getScreenShot(drawView)
        val file = saveImage(screenShot, path, isVideo)
        scanGallery(context, file.absolutePath)
        return file
    }
    /**
     * Returns the saved PNG's absolute path, or "" when there is no view.
     */
    fun createPreviewThumb(context:Context, drawView: View?) : String {
        drawView?.let {
            val screenShot = getScreenShot(drawView)
            val file = saveImage(screenShot,  FileUtils.getCacheImagePath(".png"))
            scanGallery(context, file.absolutePath)
            return file.absolutePath
        }
        return ""
    }

    /**
     * IO failures are logged and swallowed, so the returned File may be missing or incomplete. PNG
     * is lossless and ignores the quality argument.
     */
    private fun saveImage(bitmap: Bitmap, outPath:String, requirePng : Boolean = false) : File {
        val file = File(outPath)
        try {
            file.createNewFile()
            val ostream = FileOutputStream(file)
            bitmap.compress(if(requirePng) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, ostream)
            ostream.flush()
            ostream.close()
        } catch (e: IOException) {
            e.printStackTrace()
            Logger.i(TAG, "There was an issue saving the image.")
        }
        return file
    }

    /**
     * The completion callback does nothing, so this returns before indexing finishes.
     */
    private fun scanGallery(context: Context, path: String) {
        try {
            MediaScannerConnection.scanFile(context, arrayOf<String>(path), null) { _, _ -> }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Logger.i(TAG, "There was an issue scanning gallery.")
        }
    }

    private fun getScreenShot(view: View): Bitmap {
        val screenView: View = view

        // The view must be laid out, because createBitmap throws for a zero width or height.
        val  bitmap: Bitmap = Bitmap.createBitmap(screenView.width, screenView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The background is drawn first, or white fills the canvas when there is none. The view's
        // own draw then paints over it.
        screenView.background?.draw(canvas) ?: canvas.drawColor(Color.WHITE)
        screenView.draw(canvas)

        return bitmap
    }

    fun getTransparentImage(canvasSize: CanvasSize):File {
        // The file name is keyed on export width and height, so each size is created once and
        // reused.
        var file = File(FileUtils.getTransparentImagePath(canvasSize.exportWidth, canvasSize.exportHeight, ".png"))
        if(!file.exists()) {
            // A fresh ARGB_8888 bitmap is fully transparent, and saving it as PNG keeps the alpha.
            val bitmap: Bitmap = Bitmap.createBitmap(canvasSize.exportWidth, canvasSize.exportHeight, Bitmap.Config.ARGB_8888)
            file = saveImage(bitmap, FileUtils.getTransparentImagePath(canvasSize.exportWidth, canvasSize.exportHeight, ".png"), true)
        }
        return file
    }

    fun createScaledImage(realImage: Bitmap, scale:Float, filter: Boolean): Bitmap {
        // Sizes are rounded, so 101 px at scale 0.5 gives 51.
        return Bitmap.createScaledBitmap(realImage, (realImage.width * scale).roundToInt(), (realImage.height * scale).roundToInt(), filter)
    }
}
