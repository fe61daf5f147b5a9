package app.sdk.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import app.webview.CoroutineLauncher
import app.webview.callback.MediaChooseProvider
import app.webview.permission.ActivityResultFragment
import com.renvozo.webview.constants.ShareChannel
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.ChooseImageParams
import com.renvozo.webview.protocol.ShareEntity
import com.renvozo.webview.protocol.media.ChooseMediaProtocol
import com.renvozo.webview.protocol.video.ChooseVideoProtocol

/*
 * The default bodies of a MediaChooseProvider: each chooser hands the system picker intent back
 * to the protocol, which starts it and reads the result (chooseMediaMulti reads it itself); without
 * a share SDK nothing is shared.
 */

private fun pickIntent(type: String, multiple: Boolean): Intent =
    Intent(Intent.ACTION_GET_CONTENT).setType(type).addCategory(Intent.CATEGORY_OPENABLE)
        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)

/** One image from the system picker. */
fun chooseImage(
    provider: MediaChooseProvider, activity: FragmentActivity, webView: CommonWebView,
    params: ChooseImageParams, block: Function2<Intent?, Uri?, Unit>
) {
    // The intent is only handed back; the protocol starts it and reads the single Uri from the
    // result.
    block(pickIntent("image/*", false), null)
}

/** Several images from the system picker. */
fun chooseFile(
    provider: MediaChooseProvider, activity: FragmentActivity, webView: CommonWebView,
    params: ChooseImageParams, block: Function2<Intent?, MutableList<Uri>?, Unit>
) {
    // EXTRA_ALLOW_MULTIPLE lets the picker return several Uris in clipData.
    block(pickIntent("image/*", true), null)
}

/** A photo from the camera; the picture comes back in the result intent. */
fun chooseMedia(
    provider: MediaChooseProvider, activity: FragmentActivity, webView: CommonWebView,
    params: ChooseMediaProtocol.MediaChooserParams, block: Function2<Intent?, Intent?, Unit>
) {
    // Without EXTRA_OUTPUT the camera returns only a small thumbnail in the result's extras.
    block(Intent(MediaStore.ACTION_IMAGE_CAPTURE), null)
}

/**
 * Images and videos from the system picker; its answer (one item or several) is handed to the
 * protocol as the list it reads, media_chooser_result.
 */
fun chooseMediaMulti(
    provider: MediaChooseProvider, activity: FragmentActivity, webView: CommonWebView,
    params: ChooseMediaProtocol.MediaChooserParams, block: Function2<Intent?, Intent?, Unit>
) {
    val picker = pickIntent("*/*", true).putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
    // This chooser starts the picker itself, so the protocol gets a null intent and only the
    // result.
    ActivityResultFragment(picker) { _, data ->
        val clip = data?.clipData
        // Several picks arrive in clipData, and a single pick may arrive only in data; a cancelled
        // pick gives an empty list.
        val picked = if (clip != null) List(clip.itemCount) { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
        // The result is sent even when the list is empty, so the protocol is never left waiting.
        block(null, Intent().putParcelableArrayListExtra("media_chooser_result", ArrayList<Parcelable>(picked)))
    }.showResultFragment(activity)
}

/** One video from the system picker. */
fun chooseSingleFile(
    provider: MediaChooseProvider, activity: FragmentActivity, webView: CommonWebView,
    params: ChooseVideoProtocol.VideoChooserParams, block: Function3<Intent?, String?, Uri?, Unit>
) {
    // Only the intent is given here; the path and Uri arguments stay null.
    block(pickIntent("video/*", false), null, null)
}

/**
 * suffix may be null; CoroutineLauncher picks the file location.
 */
fun createImageFilePath(provider: MediaChooseProvider, context: Context, suffix: String?): String =
    CoroutineLauncher.createImageFilePath(provider, context, suffix)

fun createVideoFilePath(provider: MediaChooseProvider, context: Context, suffix: String?): String =
    CoroutineLauncher.createVideoFilePath(provider, context, suffix)

/** No share SDK: the page is told that nothing was shared. */
fun splitSharePlat(
    provider: MediaChooseProvider, activity: FragmentActivity, shareEntity: ShareEntity,
    channels: List<ShareChannel>, callback: Function1<String?, Unit>
) {
    // Answered at once, so the page is not left waiting for a share.
    callback("")
}

/** No share SDK: the share fails. */
fun shareSinglePlatform(
    provider: MediaChooseProvider, activity: FragmentActivity, shareEntity: ShareEntity,
    channel: ShareChannel, callback: Function1<Boolean, Unit>
) {
    // Answered at once with false, whatever the channel.
    callback(false)
}
