package app.webh5.media

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import android.webkit.MimeTypeMap
import java.io.File
import java.io.InputStream

/**
 * Where the web view saves downloaded pictures: a path relative to the shared storage root.
 */
object MediaHandler {

    /** "Pictures/<app>/<time>.<ext>", the extension taken from the content type. */
    @JvmStatic
    fun createImageFilePath(context: Context, url: String, contentType: String): String {
        // MimeTypeMap knows the common types. Otherwise the subtype is used, so image/webp gives
        // webp, and a type with no slash gives jpg.
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType)
            ?: contentType.substringAfter('/', "jpg")
        // The path is relative. saveStream puts the shared storage root in front of it.
        return Environment.DIRECTORY_PICTURES + File.separator + context.packageName +
            File.separator + System.currentTimeMillis() + "." + extension
    }
}

/**
 * Writes the stream to relativePath under the shared storage root and lets the media scanner add
 * it; returns the file's path, or null when it could not be written.
 */
fun InputStream.saveStream(context: Context, relativePath: String, contentType: String): String? {
    return try {
        val file = File(Environment.getExternalStorageDirectory(), relativePath)
        file.parentFile?.mkdirs()
        // use closes both streams, even when copying fails.
        use { input -> file.outputStream().use { input.copyTo(it) } }
        // Scanning is asynchronous, so the path is returned before the gallery lists the file.
        MediaScannerConnection.scanFile(context, arrayOf(file.path), arrayOf(contentType), null)
        file.path
    } catch (e: Exception) {
        // Any failure gives null, including a missing folder or no write access.
        null
    }
}
