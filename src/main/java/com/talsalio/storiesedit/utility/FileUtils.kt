package com.talsalio.storiesedit.utility

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.talsalio.storiesedit.drafts.getDraftsRoot
import com.talsalio.storiesedit.utils.UniqueIdGenerator
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.net.URLConnection

/**
 * Where the app keeps its files. Exports go to the StoriesEdit folder of the shared storage, where
 * the gallery finds them; imported and compressed media and the transparent frames that video
 * export draws on go to hidden cache folders inside it; draft thumbnails go to the app's own
 * files.
 */
object FileUtils {

    @JvmField
    val EXTERNAL_DIRECTORY_NAME: String = File(Environment.getExternalStorageDirectory(), "StoriesEdit").absolutePath

    @JvmField
    val STORIESEDIT_IMAGE_CACHE_DIRECTORY: String = "$EXTERNAL_DIRECTORY_NAME/.cache/images"

    @JvmField
    val STORIESEDIT_VIDEO_CACHE_DIRECTORY: String = "$EXTERNAL_DIRECTORY_NAME/.cache/videos"

    private val TRANSPARENT_CACHE_DIRECTORY: String = "$EXTERNAL_DIRECTORY_NAME/.cache/transparent"

    @JvmStatic
    fun getExportImagePath(extension: String): String = newFilePath(EXTERNAL_DIRECTORY_NAME, "StoriesEdit", extension)

    @JvmStatic
    fun getExportVideoPath(extension: String): String = newFilePath(EXTERNAL_DIRECTORY_NAME, "StoriesEdit", extension)

    @JvmStatic
    fun getCacheImagePath(extension: String): String = newFilePath(STORIESEDIT_IMAGE_CACHE_DIRECTORY, "image", extension)

    /**
     * The folder the Drafts tab reads the thumbnails <draftId>.png from.
     */
    @JvmStatic
    fun getCacheImagePathForDraft(context: Context): String = getDraftsRoot(context).apply { mkdirs() }.absolutePath

    /**
     * One file per size, so each transparent frame or clip is made once and then reused.
     */
    @JvmStatic
    fun getTransparentImagePath(width: Int, height: Int, extension: String): String =
        "${directory(TRANSPARENT_CACHE_DIRECTORY)}/transparent_${width}x$height$extension"

    @JvmStatic
    fun getTransparentVideoPath(width: Int, height: Int, extension: String): String =
        "${directory(TRANSPARENT_CACHE_DIRECTORY)}/transparent_video_${width}x$height$extension"

    /**
     * Where the compressed copy of the video at path goes, in the video cache.
     */
    @JvmStatic
    fun getNewDestinationFilePath(path: String): String =
        newFilePath(STORIESEDIT_VIDEO_CACHE_DIRECTORY, File(path).nameWithoutExtension, ".mp4")

    /**
     * Copies the image at path (a file path or a content or file uri) into the image cache and
     * returns the copy's path, or path itself when it can't be read.
     */
    @JvmStatic
    fun saveImageToStoriesEdit(context: Context, path: String?): String? =
        copyInto(context, path, STORIESEDIT_IMAGE_CACHE_DIRECTORY, "image", ".jpg")

    @JvmStatic
    fun duplicateImage(context: Context, path: String?): String? =
        copyInto(context, path, STORIESEDIT_IMAGE_CACHE_DIRECTORY, "image", ".jpg")

    @JvmStatic
    fun duplicateVideo(context: Context, path: String?): String? =
        copyInto(context, path, STORIESEDIT_VIDEO_CACHE_DIRECTORY, "video", ".mp4")

    @JvmStatic
    fun deleteFile(path: String): Boolean = File(path).delete()

    /**
     * Empties the image and video caches.
     */
    @JvmStatic
    fun deleteAllCachedFiles() {
        File(STORIESEDIT_IMAGE_CACHE_DIRECTORY).deleteRecursively()
        File(STORIESEDIT_VIDEO_CACHE_DIRECTORY).deleteRecursively()
    }

    /**
     * Moves the files that were kept in the app's own external folder into the shared StoriesEdit
     * folder.
     */
    @JvmStatic
    fun moveFilesFromOldToNewFolder(context: Context) {
        val oldFolder = context.getExternalFilesDir(null) ?: return
        val newFolder = File(directory(EXTERNAL_DIRECTORY_NAME))
        oldFolder.listFiles()?.filter { it.isFile }?.forEach { file ->
            val target = File(newFolder, file.name)
            if (!file.renameTo(target)) {
                file.copyTo(target, overwrite = true)
                file.delete()
            }
        }
    }

    /**
     * The file path behind uri: the path of a file uri, the media store's path of a content uri,
     * or else a copy of its content in the image cache.
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0)
            }
        } catch (ignored: Exception) {
        }
        return copyInto(context, uri.toString(), STORIESEDIT_IMAGE_CACHE_DIRECTORY, "media", extensionOf(uri.lastPathSegment, ""))
    }

    @JvmStatic
    fun isVideoFile(context: Context, uri: Uri): Boolean {
        val type = try {
            context.contentResolver.getType(uri)
        } catch (ignored: Exception) {
            null
        }
        return type?.startsWith("video") ?: isVideoFile(context, uri.lastPathSegment ?: uri.toString())
    }

    /**
     * Judged by the name's extension.
     */
    @JvmStatic
    fun isVideoFile(context: Context, path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val extension = MimeTypeMap.getFileExtensionFromUrl(path).ifEmpty { File(path).extension }.lowercase()
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            ?: URLConnection.guessContentTypeFromName(path)
        return type?.startsWith("video") ?: (extension in setOf("mp4", "3gp", "mkv", "webm", "mov", "m4v"))
    }

    private fun directory(path: String): String = File(path).apply { mkdirs() }.absolutePath

    private fun newFilePath(folder: String, prefix: String, extension: String): String =
        "${directory(folder)}/${prefix}_${UniqueIdGenerator.get()}$extension"

    private fun extensionOf(name: String?, default: String): String {
        val extension = name?.substringAfterLast('.', "").orEmpty()
        return if (extension.isEmpty() || extension.length > 5) default else ".$extension"
    }

    private fun copyInto(context: Context, path: String?, folder: String, prefix: String, defaultExtension: String): String? {
        if (path.isNullOrEmpty()) return path
        return try {
            val input: InputStream = if (path.startsWith("content:") || path.startsWith("file:")) {
                context.contentResolver.openInputStream(Uri.parse(path)) ?: return path
            } else {
                FileInputStream(path)
            }
            val target = File(newFilePath(folder, prefix, extensionOf(Uri.parse(path).lastPathSegment, defaultExtension)))
            input.use { source -> target.outputStream().use { source.copyTo(it) } }
            target.absolutePath
        } catch (e: Exception) {
            path
        }
    }
}
