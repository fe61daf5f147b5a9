/*
 * Defines the provider that a web view uses to pick images, media and videos, to share to channels
 * and to build file paths for captured media. Choose methods report through Kotlin function
 * callbacks; in DefaultProtocolHandlers the video chooser calls back with a picker intent and a
 * null URI list, or with two nulls on denial. The capture callbacks in this package append
 * createImageFilePath and createVideoFilePath to the external storage root, so these paths act as
 * relative paths there.
 */
package app.webview.callback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.constants.ShareChannel;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.ChooseImageParams;
import com.renvozo.webview.protocol.ShareEntity;
import com.renvozo.webview.protocol.media.ChooseMediaProtocol;
import com.renvozo.webview.protocol.video.ChooseVideoProtocol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import okhttp3.Interceptor;

public interface MediaChooseProvider {
    void chooseMedia(FragmentActivity activity,
                     CommonWebView commonWebView, ChooseMediaProtocol.MediaChooserParams params,
                     Function2<? super Intent, ? super Intent, Unit> callback);
    void chooseMediaMulti(FragmentActivity activity,
                     CommonWebView commonWebView, ChooseMediaProtocol.MediaChooserParams params,
                     Function2<? super Intent, ? super Intent, Unit> callback);
    void chooseImages(FragmentActivity activity,
                       CommonWebView commonWebView, ChooseImageParams params,
                       Function2<? super Intent, ? super List<Uri>, Unit> callback);
    void chooseImage(FragmentActivity activity,
                     CommonWebView commonWebView, ChooseImageParams params,
                     Function2<? super Intent, ? super Uri, Unit> callback);
    /**
     * In the default provider this first asks for storage permission, and the callback runs only
     * after the permission result arrives.
     */
    void chooseVideo(FragmentActivity activity,
                       CommonWebView commonWebView, ChooseVideoProtocol.VideoChooserParams params,
                       Function2<? super Intent, ? super List<Uri>, Unit> callback);
    void chooseVideoWithFile(FragmentActivity activity, CommonWebView commonWebView,
                             ChooseVideoProtocol.VideoChooserParams params,
                             Function3<? super Intent, ? super String, ? super Uri, Unit> callback);
    void shareWithChannels(FragmentActivity activity,
                           ShareEntity shareEntity,
                           boolean fromIntent, List<? extends ShareChannel> shareChannels,
                           Function1<? super String, Unit> callbackFunction);
    void shareWithChannel(FragmentActivity activity,
                          ShareEntity shareEntity, ShareChannel shareChannel,
                          Function1<? super Boolean, Unit> callbackFunction);
    /**
     * The default compares the intent's package to one fixed package name and returns false when
     * the package is null.
     */
    boolean isGmsIntent(Intent intent);
    /**
     * Callers in this package pass a MIME type such as "video/mp4" as suffix; the default ignores
     * fileName.
     */
    String createVideoFilePath(Context context, String fileName, String suffix);
    String createImageFilePath(Context context, String fileName, String suffix);
    /**
     * Null is allowed and is what the default returns, meaning no extra parameters.
     */
    @Nullable
    HashMap<String, Object> getExtraParams();
    String getName();
    @NotNull
    List<Interceptor> getPackageInfos();
    @NotNull
    List<ShareChannel> getShareChannels();
}
