/*
 * Turns a page's protocol url into the script object that handles it. Two schemes are recognized.
 * Under "mtcommand" most hosts are matched ignoring case, and the two local storage hosts share
 * one storage script. Under "mt-hogger" every host is matched exactly. A recognized host yields a
 * new script built from the same activity, web view and uri, and anything else yields null.
 * isProtocolUrl offers a prefix test on the raw string, and isRepeatedCall keeps a shared per-url
 * timestamp map to detect calls repeated within 500 ms.
 */
package app.webview.script;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import app.webview.protocol.action.DeviceInfoHandler;
import app.webview.protocol.action.LoadingHandler;
import app.webview.protocol.action.ShareChannelsHandler;
import app.webview.protocol.action.ShareHandler;
import app.webview.protocol.action.SystemInfoProtocol;
import app.webview.protocol.action.UpdateDialogHandler;
import app.webview.account.BindPhoneNumberProtocol;
import app.webview.account.GetUserInfoProtocol;
import app.webview.account.GetWebTokenProtocol;
import app.webview.upload.AbortUploadProtocol;
import app.webview.upload.UploadFileProtocol2;
import app.webview.video.CompressVideoProtocol;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandBouncesEnabledScript;
import com.renvozo.webview.mtscript.MTCommandBroadcastScript;
import com.renvozo.webview.mtscript.MTCommandCheckAppInstalledScript;
import com.renvozo.webview.mtscript.MTCommandCountPageScript;
import com.renvozo.webview.mtscript.MTCommandCountScript;
import com.renvozo.webview.mtscript.MTCommandDownloadImageScript;
import com.renvozo.webview.mtscript.MTCommandDownloadModularScript;
import com.renvozo.webview.mtscript.MTCommandDrawImageScript;
import com.renvozo.webview.mtscript.MTCommandImageBase64GetScript;
import com.renvozo.webview.mtscript.MTCommandLoadingScript;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;
import com.renvozo.webview.mtscript.MTCommandOpenAppScript;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;
import com.renvozo.webview.mtscript.MTCommandOpenLoginScript;
import com.renvozo.webview.mtscript.MTCommandOpenWebViewScript;
import com.renvozo.webview.mtscript.MTCommandRequestProxyScript;
import com.renvozo.webview.mtscript.MTCommandSetEvaluateJavascriptEnable;
import com.renvozo.webview.mtscript.MTCommandSetTitleScript;
import com.renvozo.webview.mtscript.MTCommandSharePageInfoScript;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.mtscript.MTCommandStorageScript;
import com.renvozo.webview.protocol.AppInstallProtocol;
import com.renvozo.webview.protocol.ChooseImageProtocol;
import com.renvozo.webview.protocol.CompressImageProtocol;
import com.renvozo.webview.protocol.DialogProtocol;
import com.renvozo.webview.protocol.DirectToShareProtocol;
import com.renvozo.webview.protocol.ImageInfoProtocol;
import com.renvozo.webview.protocol.LoadingProtocol;
import com.renvozo.webview.protocol.NavigationBarTitleProtocol;
import com.renvozo.webview.protocol.PreviewImageProtocol;
import com.renvozo.webview.protocol.SaveImageProtocol;
import com.renvozo.webview.protocol.ShowShareBottomSheetProtocol;
import com.renvozo.webview.protocol.SupportProtocol;
import com.renvozo.webview.protocol.SwitchDebugProtocol;
import com.renvozo.webview.protocol.ToastProtocol;
import com.renvozo.webview.protocol.UploadFileProtocol;
import com.renvozo.webview.protocol.WindowSoftInputModeProtocol;
import com.renvozo.webview.protocol.account.MTAccountLoginProtocol;
import com.renvozo.webview.protocol.media.ChooseMediaProtocol;
import com.renvozo.webview.protocol.network.FileUploadObserverProtocol;
import com.renvozo.webview.protocol.proxy.RequestProxyProtocol;
import com.renvozo.webview.protocol.teemo.ABTestingCodesProtocol;
import com.renvozo.webview.protocol.teemo.ReportABTestingProtocol;
import com.renvozo.webview.protocol.teemo.TrackEventProtocol;
import com.renvozo.webview.protocol.video.ChooseVideoProtocol;
import com.renvozo.webview.protocol.video.ClipVideoProtocol;
import com.renvozo.webview.protocol.video.PreviewVideoProtocol;
import com.renvozo.webview.protocol.video.SaveVideoProtocol;
import com.renvozo.webview.protocol.video.VideoInfoProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * All routing members are static, so callers need no instance to classify urls or build scripts.
 */
public class ProtocolRouter {

    /**
     * Maps each url passed to isRepeatedCall to the millisecond time of its latest check. The key
     * is the full url string, so urls that differ only in a query parameter are timed separately.
     */
    public static final Map<String, Long> lastCallTimes = new HashMap<>();

    public ProtocolRouter() {
    }

    // true when the same url was seen less than 500 ms ago
    public static synchronized boolean isRepeatedCall(String url) {
        // The method is synchronized on the class, so reading a url's previous time and writing
        // the new one happen as one step across threads.
        Map<String, Long> times = lastCallTimes;
        Long lastCallTime = times.get(url);
        boolean isRepeated;
        // A url with no stored time, such as one seen for the first time, is never treated as
        // repeated.
        if (lastCallTime != null) {
            // Example: a previous call at 10,000 ms and now 10,300 gives a delta of 300, which
            // counts as repeated. At 10,600 the delta is 600, which does not. A negative delta,
            // from a clock set back, also counts as not repeated.
            long timeDelta = System.currentTimeMillis() - lastCallTime;
            isRepeated = timeDelta >= 0L && timeDelta < 500L;
        } else {
            isRepeated = false;
        }

        // The timestamp is refreshed even for repeated calls. Calls arriving every 300 ms
        // therefore keep being flagged, because each is measured from the one before it rather
        // than from the first.
        times.put(url, System.currentTimeMillis());
        return isRepeated;
    }

    /**
     * This is a case-sensitive prefix test on the raw string. Unlike createProtocol, it does not
     * parse the scheme, so any url that merely begins with either word passes. Null and empty urls
     * give false.
     */
    public static boolean isProtocolUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("mtcommand") || url.startsWith("mt-hogger"));
    }

    /**
     * A fresh script is built on each call, or null is returned when nothing matches, and the
     * caller must handle that null. Every script receives the same activity, view and uri, and the
     * uri carries both the host and any parameters.
     */
    public static BaseScript2 createProtocol(Activity activity, CommonWebView view, Uri uri) {
        BaseScript2 script = null;

        // A null uri, or a uri without a scheme, skips all routing and returns null.
        String mScheme = uri == null ? null : uri.getScheme();

        if (mScheme != null) {

            // The scheme comparison is exact and case-sensitive, even though most host tests in
            // this branch ignore case.
            if ("mtcommand".equals(mScheme)) {
                String host = uri.getHost();
                // An empty or null host under this scheme leaves script null.
                if (!TextUtils.isEmpty(host)) {
                    if (host.equalsIgnoreCase("closeWebview")) {
                        // Host tests here use equalsIgnoreCase, so "CloseWebView" and
                        // "closewebview" select the same script.
                        script = new CloseWindowScript(activity, view, uri);

                    } else if (host.equalsIgnoreCase("getNetwork")) {

                        script = new NetworkTypeScript(activity, view, uri);

                    } else if (host.equalsIgnoreCase("getproxy")
                            || host.equalsIgnoreCase("postproxy")
                            || host.equalsIgnoreCase("mtgetproxy")
                            || host.equalsIgnoreCase("mtpostproxy")) {

                        // Four host spellings, two of them with an extra "mt" prefix, share one
                        // proxy script. The script receives the uri, from which the exact host can
                        // be read back.
                        script = new MTCommandRequestProxyScript(activity, view, uri);

                    } else if (!host.equalsIgnoreCase("localstorageget") && !host.equalsIgnoreCase("localstorageset")) {

                        // This chain is reached only when the host is neither storage host, since
                        // those two go to the final else. A new host placed here that equals
                        // either storage name, ignoring case, would never be reached.
                        if (host.equalsIgnoreCase("openapp")) {

                            script = new MTCommandOpenAppScript(activity, view, uri);

                        } else if (host.equalsIgnoreCase("isappinstalled")) {

                            script = new MTCommandCheckAppInstalledScript(activity, view, uri);

                        } else if (host.equalsIgnoreCase("link")) {

                            script = new MTCommandOpenWebViewScript(activity, view, uri);

                        } else if (host.equalsIgnoreCase("count")) {

                            script = new MTCommandCountScript(activity, view, uri);

                        } else if (host.equalsIgnoreCase("sharePageInfo")) {

                            script = new MTCommandSharePageInfoScript(activity, view, uri);

                        } else if (host.equalsIgnoreCase("saveImage")) {

                            // The "saveImage" host builds MTCommandDownloadImageScript, the same
                            // type that DownloadImageAction and JsPostCallback take as their
                            // owner.
                            script = new MTCommandDownloadImageScript(activity, view, uri);

                        } else if (host.equalsIgnoreCase("downloadmodule")) {

                            script = new MTCommandDownloadModularScript(activity, view, uri);

                        } else if (host.equalsIgnoreCase("loading")) {

                            script = new MTCommandLoadingScript(activity, view, uri);

                        } else if (host.equalsIgnoreCase("goBack")) {

                            script = new GoBackScript(activity, view, uri);

                        } else if (host.equalsIgnoreCase("clearWebViewHistory")) {

                            script = new ClearHistoryScript(activity, view, uri);

                        } else if (host.equalsIgnoreCase("getImageBase64")) {

                            script = new MTCommandImageBase64GetScript(activity, view, uri);

                        } else if (host.equalsIgnoreCase("openPhotoLibrary")) {

                            // MTCommandOpenAlbumScript is the class whose static handler code and
                            // target size OpenAlbumTask reads and later resets.
                            script = new MTCommandOpenAlbumScript(activity, view, uri);

                        } else if (host.equalsIgnoreCase("openCamera")) {

                            // MTCommandOpenCameraScript is the class whose static image path,
                            // handler code and target size OpenCameraTask reads and resets.
                            script = new MTCommandOpenCameraScript(activity, view, uri);

                        } else if (host.equalsIgnoreCase("sharePhoto")) {

                            script = new MTCommandSharePhotoScript(activity, view, uri);

                        } else if (host.equalsIgnoreCase("setWebViewBouncesEnabled")) {

                            script = new MTCommandBouncesEnabledScript(activity, view, uri);

                        } else if (host.equalsIgnoreCase("drawImage")) {

                            // MTCommandDrawImageScript is the owner type of DrawImageTask, which
                            // composes the requested images into one file.
                            script = new MTCommandDrawImageScript(activity, view, uri);

                        } else if (host.equalsIgnoreCase("countPage")) {

                            script = new MTCommandCountPageScript(activity, view, uri);

                        } else if (host.equalsIgnoreCase("broadcast")) {

                            script = new MTCommandBroadcastScript(activity, view, uri);

                        } else if (host.equalsIgnoreCase("setTitle")) {

                            script = new MTCommandSetTitleScript(activity, view, uri);

                        } else if (host.equals("appLogin")) {

                            // Unlike the hosts before it, this one is compared with equals, so
                            // only the exact "appLogin" spelling matches.
                            script = new MTCommandOpenLoginScript(activity, view, uri);

                        } else if ("setEvaluateJavascriptEnable".equals(host)) {

                            // This host also needs an exact, case-sensitive match.
                            script = new MTCommandSetEvaluateJavascriptEnable(activity, view, uri);

                        } else if ("setWindowSoftInputMode".equals(host)) {

                            // This is the last test in the chain, and no else follows it, so an
                            // unmatched host under this scheme returns null.
                            script = new WindowSoftInputModeProtocol(activity, view, uri);

                        }

                    } else {
                        // 本地存储
                        script = new MTCommandStorageScript(activity, view, uri);
                    }
                }
            } else if ("mt-hogger".equals(mScheme)) {

                // The host may be null here. Every test below calls equals on the literal, which
                // returns false for null, so a null host leaves script null without a separate
                // check.
                String host = uri.getHost();

                if ("getSystemInfo".equals(host)) {

                    // Every host under this scheme is matched exactly and case-sensitively, so a
                    // different capitalization returns null.
                    script = new SystemInfoProtocol(activity, view, uri);

                } else if ("setEnableDebug".equals(host)) {

                    script = new SwitchDebugProtocol(activity, view, uri);

                } else if ("showToast".equals(host)) {

                    // showToast and hideToast build the same ToastProtocol class. The uri passed
                    // in is the only input that differs between them.
                    script = new ToastProtocol(activity, view, uri);

                } else if ("hideToast".equals(host)) {

                    script = new ToastProtocol(activity, view, uri);

                } else if ("showModal".equals(host)) {

                    script = new DialogProtocol(activity, view, uri);

                } else if ("showLoading".equals(host)) {

                    // showLoading and hideLoading share LoadingProtocol, and as with the toast
                    // pair, only the uri tells them apart.
                    script = new LoadingProtocol(activity, view, uri);

                } else if ("hideLoading".equals(host)) {

                    script = new LoadingProtocol(activity, view, uri);

                } else if ("setNavigationBarTitle".equals(host)) {

                    script = new NavigationBarTitleProtocol(activity, view, uri);

                } else if ("updateApp".equals(host)) {

                    script = new UpdateDialogHandler(activity, view, uri);

                } else if ("showNavigationBarLoading".equals(host)) {

                    // The show and hide navigation bar loading hosts both build LoadingHandler,
                    // which is a different class from the LoadingProtocol used for the plain
                    // loading hosts.
                    script = new LoadingHandler(activity, view, uri);

                } else if ("hideNavigationBarLoading".equals(host)) {

                    script = new LoadingHandler(activity, view, uri);

                } else if ("loginMeituAccount".equals(host)) {

                    // The three account hosts (login, profile and encrypted token) each map to
                    // their own protocol class.
                    script = new MTAccountLoginProtocol(activity, view, uri);

                } else if ("getMeituAccountProfile".equals(host)) {

                    script = new GetUserInfoProtocol(activity, view, uri);

                } else if ("getMeituAccountEncryptedToken".equals(host)) {

                    script = new GetWebTokenProtocol(activity, view, uri);

                } else if ("chooseImage".equals(host)) {

                    // Image hosts: choosing, reading info, compressing and previewing each have
                    // their own class.
                    script = new ChooseImageProtocol(activity, view, uri);

                } else if ("getImageInfo".equals(host)) {

                    script = new ImageInfoProtocol(activity, view, uri);

                } else if ("compressImage".equals(host)) {

                    script = new CompressImageProtocol(activity, view, uri);

                } else if ("uploadFile".equals(host)) {

                    // The "uploadFile" host builds UploadFileProtocol, while "createUploadTask"
                    // further down builds the separate UploadFileProtocol2.
                    script = new UploadFileProtocol(activity, view, uri);

                } else if ("getPreviewImage".equals(host)) {

                    script = new PreviewImageProtocol(activity, view, uri);

                } else if ("getAppInfo".equals(host)) {

                    script = new DeviceInfoHandler(activity, view, uri);

                } else if ("getAppInstalled".equals(host)) {

                    script = new AppInstallProtocol(activity, view, uri);

                } else if ("bindPhoneNumber".equals(host)) {

                    script = new BindPhoneNumberProtocol(activity, view, uri);

                    // 实验
                } else if ("getCurrentABTesting".equals(host)) {

                    // The two experiment hosts cover reading the current A/B testing codes and
                    // reporting A/B testing.
                    script = new ABTestingCodesProtocol(activity, view, uri);

                } else if ("reportABTesting".equals(host)) {

                    script = new ReportABTestingProtocol(activity, view, uri);

                    // 统计
                } else if ("track".equals(host)) {

                    // The statistics host "track" maps to TrackEventProtocol.
                    script = new TrackEventProtocol(activity, view, uri);

                    // 分享
                } else if ("setShareInfo".equals(host)) {

                    // The four share hosts map to four distinct classes: setting share info,
                    // direct share, the bottom sheet, and reading share channels.
                    script = new ShareHandler(activity, view, uri);

                } else if ("directToShare".equals(host)) {

                    script = new DirectToShareProtocol(activity, view, uri);

                } else if ("showShareBottomSheet".equals(host)) {

                    script = new ShowShareBottomSheetProtocol(activity, view, uri);

                } else if ("getShareInfo".equals(host)) {

                    script = new ShareChannelsHandler(activity, view, uri);

                    // 保存图片和视频
                } else if ("saveVideoToPhotosAlbum".equals(host)) {

                    // Saving to the photo album is split by media type, with video and image each
                    // handled by their own class.
                    script = new SaveVideoProtocol(activity, view, uri);

                } else if ("saveImageToPhotosAlbum".equals(host)) {

                    script = new SaveImageProtocol(activity, view, uri);

                } else if ("canIUse".equals(host)) {

                    // "canIUse" maps to SupportProtocol.
                    script = new SupportProtocol(activity, view, uri);
                } else if ("chooseVideo".equals(host)) {

                    script = new ChooseVideoProtocol(activity, view, uri);

                } else if ("getVideoInfo".equals(host)) {

                    script = new VideoInfoProtocol(activity, view, uri);

                } else if ("abortUploadTask".equals(host)) {

                    // The upload task hosts for aborting, observing progress and creating a task
                    // each build their own class.
                    script = new AbortUploadProtocol(activity, view, uri);

                } else if ("observeUploadProgress".equals(host)) {

                    script = new FileUploadObserverProtocol(activity, view, uri);

                } else if ("compressVideo".equals(host)) {

                    script = new CompressVideoProtocol(activity, view, uri);

                } else if ("createUploadTask".equals(host)) {

                    script = new UploadFileProtocol2(activity, view, uri);
                } else if ("getPreviewVideo".equals(host)) {

                    script = new PreviewVideoProtocol(activity, view, uri);

                } else if ("chooseMedia".equals(host)) {

                    script = new ChooseMediaProtocol(activity, view, uri);

                } else if ("request".equals(host)) {

                    // "request" builds RequestProxyProtocol, a separate class from the
                    // MTCommandRequestProxyScript used for the "mtcommand" proxy hosts.
                    script = new RequestProxyProtocol(activity, view, uri);

                } else if ("clipVideo".equals(host)) {

                    // This is the final test, and no else follows it, so any other host, including
                    // a null one, returns null.
                    script = new ClipVideoProtocol(activity, view, uri);
                }
            }
        }

        // null is returned for a null uri, a missing or unknown scheme, an empty "mtcommand" host,
        // or an unmatched host.
        return script;
    }
}
