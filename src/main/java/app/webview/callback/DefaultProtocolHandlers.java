/*
 * Supplies the default, process-wide handler objects for the web view protocols, each held in a
 * public static field that other code can reassign. The media provider sends most choose, share
 * and path requests to MediaChooserProviderKt, passing itself as the first argument. Video
 * choosing instead asks the web view's listener for storage permission and continues in
 * VideoPermissionCallback. The video handler fills a VideoInfo for a local file from
 * MediaMetadataRetriever. The permission, event and upload handlers, and video compression and
 * thumbnails, answer with a ProtocolException carrying HTTP status 403.
 */
package app.webview.callback;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.constants.ShareChannel;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.ChooseImageParams;
import com.renvozo.webview.protocol.ShareEntity;
import com.renvozo.webview.protocol.exception.ProtocolException;
import com.renvozo.webview.protocol.media.ChooseMediaProtocol;
import com.renvozo.webview.protocol.video.ChooseVideoProtocol;
import com.renvozo.webview.protocol.video.CompressVideoParams;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.webview.CoroutineLauncher;
import app.sdk.webview.MediaChooserProviderKt;
import app.webview.permission.PermissionBean;
import app.webview.video.VideoInfo;
import app.webh5.module.WebUtils;
import kotlin.NotImplementedError;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Interceptor;

/**
 * Default handlers used by the web view protocols.
 */
public final class DefaultProtocolHandlers {

    /**
     * Default MediaChooseProvider; ProtocolStubs reads this field for image choosing, so assigning
     * a new provider here changes what those stubs do.
     */
    public static MediaChooseProvider mediaHandler = new MediaChooseProvider() {
        @Override
        public void chooseMedia(@NotNull FragmentActivity activity,
                                @NotNull CommonWebView commonWebView,
                                @NotNull ChooseMediaProtocol.MediaChooserParams params,
                                @NotNull Function2<? super Intent, ? super Intent, Unit> callback) {
            // The provider itself goes first, so the helper can call back into this object's other
            // methods, such as the path builders.
            MediaChooserProviderKt.chooseMedia(
                    this, activity, commonWebView, params, callback);
        }

        @Override
        public void chooseMediaMulti(@NotNull FragmentActivity activity,
                                     @NotNull CommonWebView commonWebView,
                                     @NotNull ChooseMediaProtocol.MediaChooserParams params,
                                     @NotNull Function2<? super Intent, ? super Intent, Unit> callback) {
            MediaChooserProviderKt.chooseMediaMulti(
                    this, activity, commonWebView, params, callback);
        }

        @Override
        public void chooseImages(@NotNull FragmentActivity activity,
                                 @NotNull CommonWebView commonWebView,
                                 @NotNull ChooseImageParams params,
                                 @NotNull Function2<? super Intent, ? super List<Uri>, Unit> callback) {
            // Multi-image choosing uses the helper's chooseFile, not a helper named after images.
            MediaChooserProviderKt.chooseFile(
                    this, activity, commonWebView, params, callback);
        }

        @Override
        public void chooseImage(@NotNull FragmentActivity activity, @NotNull CommonWebView commonWebView,
                                @NotNull ChooseImageParams params, @NotNull Function2<? super Intent, ? super Uri, Unit> callback) {
            MediaChooserProviderKt.chooseImage(
                    this, activity, commonWebView, params, callback);
        }

        @Override
        public void chooseVideo(@NotNull FragmentActivity activity,
                                @NotNull CommonWebView webView,
                                @NotNull ChooseVideoProtocol.VideoChooserParams chooseVideoParams,
                                @NotNull Function2<? super Intent, ? super List<Uri>, Unit> block) {
            // Each check fails fast with an exception that names the null parameter, before any
            // permission work starts.
            Intrinsics.checkNotNullParameter(this, "this");
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(webView, "webView");
            Intrinsics.checkNotNullParameter(chooseVideoParams, "chooseVideoParams");
            Intrinsics.checkNotNullParameter(block, "block");
            // Only write-external-storage is requested; the web view turns the raw permission
            // names into the PermissionBean list the listener expects.
            List<PermissionBean> permissions = webView.buildPermissionList(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            // The result arrives later in VideoPermissionCallback.onResult, which calls block with
            // a GET_CONTENT intent on grant or with two nulls on denial.
            webView.getMTCommandScriptListener().requestPermissions(activity, permissions,
                    new VideoPermissionCallback(chooseVideoParams, block, activity)
            );
        }

        @Override
        public void chooseVideoWithFile(@NotNull FragmentActivity activity,
                                        @NotNull CommonWebView commonWebView,
                                        @NotNull ChooseVideoProtocol.VideoChooserParams params,
                                        @NotNull Function3<? super Intent, ? super String, ? super Uri, Unit> callback) {
            MediaChooserProviderKt.chooseSingleFile(
                    this, activity, commonWebView, params, callback
            );
        }

        @Override
        public void shareWithChannels(@NotNull FragmentActivity activity,
                                      @NotNull ShareEntity shareEntity,
                                      boolean fromIntent,
                                      @NotNull List<? extends ShareChannel> shareChannels,
                                      @NotNull Function1<? super String, Unit> callbackFunction) {
            // fromIntent is not forwarded; only the activity, entity, channel list and callback
            // reach the helper.
            MediaChooserProviderKt.splitSharePlat(
                    this, activity, shareEntity, shareChannels, callbackFunction
            );
        }

        @Override
        public void shareWithChannel(@NotNull FragmentActivity activity,
                                     @NotNull ShareEntity shareEntity,
                                     @NotNull ShareChannel shareChannel,
                                     @NotNull Function1<? super Boolean, Unit> callbackFunction) {
            MediaChooserProviderKt.shareSinglePlatform(
                    this, activity, shareEntity, shareChannel, callbackFunction
            );
        }

        @Override
        public boolean isGmsIntent(Intent intent) {
            Intrinsics.checkNotNullParameter(this, "this");
            Intrinsics.checkNotNullParameter(intent, "intent");
            // areEqual handles null, so an intent with no explicit package gives false.
            return Intrinsics.areEqual("com.google.android.gms", intent.getPackage());
        }

        @Override
        public String getName() {
            throw new NotImplementedError("An operation is not implemented: Not yet implemented");
        }

        @NotNull
        @Override
        public List<Interceptor> getPackageInfos() {
            throw new NotImplementedError("An operation is not implemented: Not yet implemented");
        }

        @NotNull
        @Override
        public List<ShareChannel> getShareChannels() {
            Intrinsics.checkNotNullParameter(this, "this");
            // Kotlin's shared immutable empty list, so the default offers no share channels.
            return EmptyList.INSTANCE;
        }

        @Override
        public String createVideoFilePath(@NotNull Context context,
                                          @Nullable String fileName,
                                          @Nullable String suffix) {
            // Only context and suffix are forwarded; the fileName argument does not affect the
            // path.
            return MediaChooserProviderKt.createVideoFilePath(
                    this, context, suffix
            );
        }

        @Override
        public String createImageFilePath(@NotNull Context context,
                                          @Nullable String fileName,
                                          @Nullable String suffix) {
            return MediaChooserProviderKt.createImageFilePath(
                    this, context, suffix
            );
        }

        @Nullable
        @Override
        public HashMap<String, Object> getExtraParams() {
            Intrinsics.checkNotNullParameter(this, "this");
            // Null means there are no extra parameters; callers must handle a null map.
            return null;
        }
    };

    /**
     * Default permission requester: both calls throw instead of producing a result.
     */
    public static PermissionRequester permissionRequester = new PermissionRequester() {
        @Override
        public Object requestPermissions(Context context, int[] requestPermissions,
                                         Continuation<? super Unit> continuation)
            throws ProtocolException {
            // Status 403 (HTTP_FORBIDDEN) with message "not support" is the rejection that every
            // stub in this file uses.
            throw new ProtocolException(HttpURLConnection.HTTP_FORBIDDEN, "not support");
        }

        @Override
        public Object checkPermissions(Context context, boolean check,
                                       Continuation<? super int[]> continuation)
            throws ProtocolException {
            throw new ProtocolException(HttpURLConnection.HTTP_FORBIDDEN, "not support");
        }
    };

    /**
     * Default ResultCallback; onFailure checks eventId for null, then throws the same 403
     * ProtocolException.
     */
    public static ResultCallback eventReporter = new ResultCallback() {
        @Override
        public void onFailure(int statusCode, String eventId, Map<String, String> params)
            throws ProtocolException {
            Intrinsics.checkNotNullParameter(this, "this");
            Intrinsics.checkNotNullParameter(eventId, "eventId");
            throw new ProtocolException(HttpURLConnection.HTTP_FORBIDDEN, "not support");
        }
    };

    /**
     * Default upload handler: no upload starts and the callback is never invoked.
     */
    public static UploadProtocolHandler uploadHandler = new UploadProtocolHandler() {
        public void uploadFile(@NotNull String appKey,
                               @NotNull String filePath,
                               @NotNull String type,
                               @NotNull String extension,
                               @NotNull Function4<? super Integer, ? super Long, ? super Integer, ? super String, Unit> callback)
            throws Exception {
            Intrinsics.checkNotNullParameter(this, "this");
            Intrinsics.checkNotNullParameter(appKey, "appKey");
            Intrinsics.checkNotNullParameter(filePath, "filePath");
            Intrinsics.checkNotNullParameter(type, "type");
            Intrinsics.checkNotNullParameter(extension, "extension");
            Intrinsics.checkNotNullParameter(callback, "callback");
            // Thrown only after every argument passes its null check, so a null argument gives a
            // null-parameter error instead.
            throw new ProtocolException(HttpURLConnection.HTTP_FORBIDDEN, "not support");
        }
    };

    /**
     * Default video handler: getVideoInfo reads real metadata, while compression and thumbnail
     * calls throw.
     */
    public static VideoHandler videoHandler = new VideoHandler() {
        @Override
        public VideoInfo getVideoInfo(CommonWebView commonWebView, String src) {
            // The interface method declares no checked exceptions, so every Throwable from the
            // body is caught and rethrown unchanged through sneakyThrow.
            try {
                Intrinsics.checkNotNullParameter(this, "this");
                Intrinsics.checkNotNullParameter(commonWebView, "commonWebView");
                Intrinsics.checkNotNullParameter(src, "src");
                // Read once up front; it decides below whether the frame-count key can be used.
                int sdkVersion = Build.VERSION.SDK_INT;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // Built before setDataSource, so the size and snapshot are taken even when the
                    // source later fails to open; File.length gives 0 for a missing file.
                    VideoInfo videoInfo = new VideoInfo(src, new File(src).length(),
                            WebUtils.saveViewSnapshot(commonWebView, src));
                    // src must be a local path that the retriever can open; a failure here throws
                    // and, after release in finally, escapes through the outer catch.
                    retriever.setDataSource(src);
                    String widthStr =
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    // Parsing as double and truncating accepts "1920" and "1920.0" alike, both
                    // giving 1920; a missing value gives 0.
                    Integer width =
                            widthStr == null ? Integer.valueOf(0) : Integer.valueOf((int) Double.parseDouble(widthStr));
                    videoInfo.setWidth(width);
                    String heightStr =
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    Integer height =
                            heightStr == null ? Integer.valueOf(0) : Integer.valueOf((int) Double.parseDouble(heightStr));
                    videoInfo.setHeight(height);
                    String durationStr =
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // A missing duration becomes 1 ms, not 0; the frame-rate division below
                    // divides by this integer millisecond value.
                    int duration = durationStr == null ? 1 : (int)Double.parseDouble(durationStr);
                    // Example: "12345" gives 12345 ms and 12.345 seconds; a missing duration gives
                    // 0.001 seconds.
                    double durationSeconds = (double) duration / 1000;
                    videoInfo.setDuration(durationSeconds);
                    Object orientation =
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    // The retriever returns a String; a missing value becomes Integer -1, which
                    // matches none of the string cases below and so ends as "up".
                    if (orientation == null) {
                        orientation = -1;
                    }
                    WebUtils.logInfo("getVideoInfo", Intrinsics.stringPlus("orientation ", orientation));
                    String direction;
                    // Rotation maps to direction: "90" to right, "180" to down, "270" to left, and
                    // anything else, "0" included, to up.
                    if (Intrinsics.areEqual(orientation, "90")) {
                        direction = "right";
                    } else if (Intrinsics.areEqual(orientation, "180")) {
                        direction = "down";
                    } else {
                        direction = Intrinsics.areEqual(orientation, "270") ? "left" : "up";
                    }
                    videoInfo.setOrientation(direction);
                    videoInfo.setType(CoroutineLauncher.getMimeType(new File(src)));
                    String bitrateStr =
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                    // Fractional bitrates are truncated; a missing bitrate is stored as 0.
                    long bitrate = bitrateStr == null ? 0L : (long) Double.parseDouble(bitrateStr);
                    videoInfo.setBitrate(bitrate);

                    String frameRateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
                    // Null or empty skips parsing; a non-numeric string makes parseFloat throw,
                    // which leaves through the outer catch.
                    boolean noFrameRate = (frameRateStr == null || frameRateStr.length() == 0);
                    if (!noFrameRate) {
                        videoInfo.setFps(
                                Float.parseFloat(frameRateStr)
                        );
                    }
                    // A frame rate of 0 counts the same as a missing one, so both fall through to
                    // the frame-count estimate.
                    if (videoInfo.getFps() == null || videoInfo.getFps() == 0F) {
                        // The frame-count key exists only from API 28 (P), so older devices return
                        // here with fps still unset or 0.
                        if (sdkVersion < Build.VERSION_CODES.P) {
                            return videoInfo;
                        }
                        // Fps is frames times 1000 over duration in ms; 300 frames over 10000 ms gives 30.
                        String frameCountStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
                        boolean noFrameCount = (frameCountStr == null || frameCountStr.length() == 0);
                        if (!noFrameCount) {
                            // duration is the integer milliseconds from above, not
                            // durationSeconds.
                            float fps = (Integer.parseInt(frameCountStr) * 1000f) / duration;
                            videoInfo.setFps(fps);
                        } else {
                            // With no frame count either, fps falls back to a fixed 30.
                            videoInfo.setFps(30f);
                        }
                    }
                    return videoInfo;

                }  finally {
                    // Runs on every exit, including the early return before P and any exception,
                    // so the retriever is always released.
                    retriever.release();
                }
            } catch (Throwable throwable) {
                // sneakyThrow never returns; the throw keyword only satisfies the compiler.
                throw sneakyThrow(throwable);
            }
        }

        @Override
        public Object compressVideo(Context context,
                                    CompressVideoParams params,
                                    String path,
                                    Continuation<? super Boolean> continuation) throws Exception {
            // compressVideo declares throws Exception, so the checked ProtocolException is thrown
            // directly.
            throw new ProtocolException(HttpURLConnection.HTTP_FORBIDDEN, "not support");
        }

        @Override
        public Object getVideoThumbnail(Context context,
                                        String path,
                                        double width, double height,
                                        String outputPath,
                                        Continuation<? super Boolean> continuation) {
            // getVideoThumbnail declares no checked exceptions, so the ProtocolException is
            // wrapped in try and rethrown unchanged through sneakyThrow.
            try {
                throw new ProtocolException(HttpURLConnection.HTTP_FORBIDDEN, "not support");
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        // rethrows checked exceptions without declaring them
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast is erased to Throwable at runtime, so it never fails and the caught
            // exception keeps its own type and stack.
            throw (T) thrown;
        }
    };
}
