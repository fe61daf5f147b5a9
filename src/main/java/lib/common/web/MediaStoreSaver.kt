package lib.common.web

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.InputStream

/**
 * Saves a downloaded media stream into the shared media collection under [fileName] (a path
 * relative to external storage) and returns the file's path, or null when it could not be saved.
 */
fun saveMedia2MediaStore(input: InputStream, context: Context, fileName: String, contentType: String): String? {
    val file = File(Environment.getExternalStorageDirectory(), fileName)
    val values = ContentValues()
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
    values.put(MediaStore.MediaColumns.MIME_TYPE, contentType)
    // From Android 10 (Q) the folder goes in RELATIVE_PATH; older versions take the absolute path
    // in DATA.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // A bare file name has no parent folder, so it is stored in DCIM.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, File(fileName).parent ?: Environment.DIRECTORY_DCIM)
    } else {
        values.put(MediaStore.MediaColumns.DATA, file.path)
    }
    // Any type not starting with "image" is filed as video.
    val collection = if (contentType.startsWith("image")) {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    } else {
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    }
    // use closes the input on every path, failures included.
    return input.use {
        try {
            val resolver = context.contentResolver
            val uri = resolver.insert(collection, values) ?: return null
            resolver.openOutputStream(uri)?.use { output -> input.copyTo(output) } ?: return null
            file.path
        } catch (e: Exception) {
            // Any failure while inserting or copying is reported as null, not thrown.
            null
        }
    }
}
