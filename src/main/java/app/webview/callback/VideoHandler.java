/*
 * Declares how the web view reads a video's metadata, compresses a video and makes a thumbnail.
 * The last two take a Continuation and return Object, in the JVM shape of Kotlin suspend
 * functions.
 */
package app.webview.callback;

import android.content.Context;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.video.CompressVideoParams;

import app.webview.video.VideoInfo;
import kotlin.coroutines.Continuation;

public interface VideoHandler {
    VideoInfo getVideoInfo(CommonWebView webView, String videoPath);
    Object compressVideo(Context context,
                         CompressVideoParams compressVideoParams,
                         String imagePath,
                         Continuation<? super Boolean> continuation) throws Exception;
    Object getVideoThumbnail(Context context,
                             String imagePath, double scaleType, double seekTime, String videoPath,
                             Continuation<? super Boolean> continuation);
}
