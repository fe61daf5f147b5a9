/*
 * Loads media rows from the MediaStore files table through a CursorLoader and groups them into
 * albums. onCreateLoader selects rows with positive size plus a clause chosen by AlbumType from
 * the loader id, newest modified first. onLoadFinished turns each row into a Picture, skipping
 * missing files, videos under 4096 bytes and videos longer than a positive maxDuration. It then
 * groups the kept pictures by parent directory, puts an all-items album first and hands the list
 * to onLoaded.
 */
package com.renvozo.daactor.ui.album.config.callback

import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log

import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import com.app.common.runCatching
import app.util.DisplayUtils

import album.config.model.Album
import com.renvozo.daactor.ui.album.config.model.AlbumType
import com.renvozo.daactor.ui.album.config.model.Picture
import com.renvozo.daactor.ui.album.config.model.PictureType
import com.renvozo.dreamavatar.R

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class AlbumPictureLoadCallback(
    private val context: Context,
    private val maxDuration: Long,
    private val onLoaded: (List<Album>) -> Unit
) : LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The loader id doubles as the album type, so the same id must be used with initLoader as the
     * type wanted; the type's query is joined to SIZE > 0 with AND.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return CursorLoader(
            context,
            MediaStore.Files.getContentUri("external"),
            arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.DURATION,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_MODIFIED
            ),
            " ${MediaStore.MediaColumns.SIZE} > 0 AND ${AlbumType.fromType(id).query}",
            null,
            "${MediaStore.MediaColumns.DATE_MODIFIED} DESC"
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        val result = arrayListOf<Picture>()
        runCatching {
            if (cursor != null && cursor.count > 0) {
                // The cursor starts before the first row; count > 0 guarantees moveToFirst lands
                // on a row for the do-while.
                cursor.moveToFirst()
                do {
                    val path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                    val name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME))
                    // A null or empty DATA path gives a null file, which the first when branch
                    // rejects.
                    val file = if (path.isNullOrEmpty()) null else File(path)
                    val length = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE))
                    // 文件类型
                    val type = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE))
                    // Every media type other than video is classed as PHOTO.
                    val pictureType = if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        PictureType.VIDEO
                    } else {
                        PictureType.PHOTO
                    }
                    var duration = 0L
                    if (pictureType == PictureType.VIDEO) {
                        duration = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION))
                        // A stored duration of zero or less is re-read from the file itself, but
                        // only when the file is at least 4096 bytes; smaller videos keep 0.
                        if (duration <= 0) {
                            duration = if (length >= 4096) { // 大于4KB才读取
                                // 如果视频时长为 0，我们尝试重新获取时长，很有可能是视频是损坏的
                                val metadata = MediaMetadataRetriever()
                                try {
                                    metadata.setDataSource(path)
                                    // Duration is in milliseconds; a missing key yields 1, and a
                                    // non-numeric value makes toLong throw, which the catch turns
                                    // into 0.
                                    metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 1
                                } catch (e: Exception) {
                                    0L
                                }
                            } else {
                                0
                            }
                        }
                    }
                    when {
                        // The first matching branch wins, so a 3000-byte video is dropped here
                        // before any length check.
                        file == null
                                || !file.exists()
                                || (pictureType == PictureType.VIDEO && length < 4096) -> {
                            Log.d(
                                "PhotoSelector:", "照片或视频读取失败：path=$path, name=$name"
                            )
                        }
                        // A maxDuration of zero or less turns this filter off; with maxDuration
                        // 60000, a video of duration 90000 is logged and skipped.
                        pictureType == PictureType.VIDEO
                                && maxDuration > 0
                                && duration > maxDuration -> {
                            Log.d(
                                "PhotoSelector:", "过滤过长的视频：path=$path, name=$name, duration=${
                                    DisplayUtils.formatDuration(duration)
                                }"
                            )
                        }
                        else -> {
                            // file is known to be non-null here because the first branch caught
                            // null; photos get an empty duration text.
                            result.add(
                                Picture(
                                    file.absolutePath,
                                    length,
                                    pictureType,
                                    if (pictureType == PictureType.VIDEO) {
                                        DisplayUtils.formatDuration(duration)
                                    } else {
                                        ""
                                    },
                                    dataFormat.format(
                                        cursor.getLong(
                                            cursor.getColumnIndex(
                                                MediaStore.MediaColumns.DATE_MODIFIED
                                            )
                                        ) * 1000
                                    )
                                )
                            )
                        }
                    }
                } while (cursor.moveToNext())
            } else {
                onLoaded(emptyList())
            }
        }
        val albums = if (result.isEmpty()) {
            emptyList<Album>()
        } else {
            // 获取专辑列表
            val map = linkedMapOf<String, ArrayList<Picture>>()
            result.forEach {
                // Creates and registers the list the first time a parent key is seen, so every
                // group holds at least one picture.
                val pictures = map[it.parent] ?: arrayListOf<Picture>().apply {
                    map[it.parent] = this
                }
                pictures += it
            }
            val albumList = arrayListOf<Album>()
            map.forEach {
                // The group's first, most recently modified picture is the album cover.
                val photo = it.value.first()
                var name = photo.parentName
                // Folder names are compared ignoring case and swapped for localized labels; e.g.
                // "Camera" becomes the camera string, while unmatched names stay as they are.
                if (name.equals("camera", true)) {
                    name = context.getString(R.string.da_photo_selector_camera)
                } else if (name.equals("download", true)) {
                    name = context.getString(R.string.da_photo_selector_download)
                } else if (name.equals("weixin", true)) {
                    name = context.getString(R.string.da_photo_selector_weichat)
                } else if (name.equals("screenshots", true)) {
                    name = context.getString(R.string.da_photo_selector_screenshots)
                } else if (name.equals("photoSelector", true)) {
                    name = context.getString(R.string.da_photo_selector_app_album)
                }
                albumList += Album(
                    name,
                    photo,
                    it.value,
                    photo.parentOrNull ?: "/storage/"
                )
            }
            // 添加 "所有照片"
            val cover = result.first()
            // Inserted at index 0 so the all-items album precedes every folder album.
            albumList.add(
                0, Album(
                    context.getString(R.string.da_photo_selector_all), cover,
                    result, cover.rootDirName
                )
            )
            albumList
        }
        onLoaded(albums)
    }

    /**
     * No cursor is kept past onLoadFinished, so there is nothing to drop here.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        // ignore
    }

    /**
     * Created on first use and reused for every row, giving year-month-day text.
     */
    private val dataFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA) }

}
