/*
 * Supplies a web view container with media picking, sharing, request interceptors and extra page
 * parameters. Nearly every chooser and share method hands itself and its arguments to the static
 * helpers in MediaChooserProviderKt; only video choosing goes back to the owning web activity.
 * getExtraParams builds its parameter map from a private preferences flag, several service lookups
 * through ServiceLocator, the region code and the compatible language index. No state is kept
 * beyond the activity reference set at construction.
 */
package app.base.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.web.bridge.net.TokenInterceptor;
import app.sdk.core.AppGlobals;
import app.sdk.core.ServiceLocator;
import app.language.LanguageCompat;
import app.sdk.webview.MediaChooserProviderKt;
import app.webview.callback.MediaChooseProvider;

import com.renvozo.dacommon.lotus.ActorLotusApi;
import com.renvozo.dacommon.lotus.AppLotusApi;
import com.renvozo.dacommon.utils.gdpr.RegionUtils;
import com.renvozo.webview.constants.ShareChannel;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.ChooseImageParams;
import com.renvozo.webview.protocol.ShareEntity;
import com.renvozo.webview.protocol.media.ChooseMediaProtocol;
import com.renvozo.webview.protocol.video.ChooseVideoProtocol;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;

public final class ShareDelegate implements MediaChooseProvider {

    /**
     * Owning web activity, set once at construction; chooseVideo is the only method here that
     * calls into it.
     */
    public final BaseWebActivity delegate;

    public ShareDelegate(BaseWebActivity delegate) {
        this.delegate = delegate;
    }

    @Override
    public void chooseImage(final FragmentActivity fragmentActivity, final CommonWebView mWebView, final ChooseImageParams chooseImageParams, final Function2<? super Intent, ? super Uri, Unit> block) {
        // The block receives the result Intent and the picked image Uri.
        MediaChooserProviderKt.chooseImage(this, fragmentActivity, mWebView, chooseImageParams, block);
    }

    @Override
    public void chooseImages(final FragmentActivity fragmentActivity, final CommonWebView mWebView, final ChooseImageParams chooseFileParams, final Function2<? super Intent, ? super List<Uri>, Unit> block) {
        MediaChooserProviderKt.chooseFile(this, fragmentActivity, mWebView, chooseFileParams, block);
    }

    @Override
    public String createImageFilePath(final Context context, final String imagePickerTemp, final String imageSuffix) {
        return MediaChooserProviderKt.createImageFilePath(this, context, imageSuffix);
    }

    @Override
    public String createVideoFilePath(final Context context, final String localWebVideoUrl, final String videoSuffix) {
        return MediaChooserProviderKt.createVideoFilePath(this, context, videoSuffix);
    }

    @Override
    public List<Interceptor> getPackageInfos() {
        // Builds a new one-element list on each call, so every caller gets its own
        // TokenInterceptor, which adds token, common parameter and app id headers to outgoing
        // requests.
        return CollectionsKt.<Interceptor>listOf(new TokenInterceptor[]{new TokenInterceptor()});
    }

    @Override
    public List<ShareChannel> getShareChannels() {
        // No share channels are offered; callers always get the shared empty list.
        return (List) EmptyList.INSTANCE;
    }

    @Override
    public boolean isGmsIntent(final Intent intent) {
        // Compares the intent's target package exactly; areEqual tolerates a null package, so an
        // intent with no package set yields false, while a null intent throws.
        return Intrinsics.areEqual("com.google.android.gms", intent.getPackage());
    }

    @Override
    public String getName() {
        // The name reported is the app id fetched from ActorLotusApi, the same value
        // TokenInterceptor sends as app_id.
        return ServiceLocator.get(ActorLotusApi.class).fetchAppId();
    }

    @Override
    public void chooseVideo(final FragmentActivity fragmentActivity, final CommonWebView mWebView, final ChooseVideoProtocol.VideoChooserParams chooseFileParams, final Function2<? super Intent, ? super List<Uri>, Unit> block) {
        // Each check throws with the quoted name if its argument is null, before anything reaches
        // the activity.
        Intrinsics.checkNotNullParameter(fragmentActivity, "activity");
        Intrinsics.checkNotNullParameter(mWebView, "webView");
        Intrinsics.checkNotNullParameter(chooseFileParams, "chooseVideoParams");
        Intrinsics.checkNotNullParameter(block, "block");
        // Video picking alone goes through the owning activity's chooseFile instead of a static
        // helper.
        delegate.chooseFile(fragmentActivity, mWebView, chooseFileParams, block);
    }

    @Override
    public void shareWithChannels(final FragmentActivity activity, final ShareEntity shareEntity, final boolean isWechatCallback, final List<? extends ShareChannel> channels, final Function1<? super String, Unit> callback) {
        MediaChooserProviderKt.splitSharePlat(this, activity, shareEntity, channels, callback);
    }

    @Override
    public void chooseVideoWithFile(final FragmentActivity fragmentActivity, final CommonWebView mWebView, final ChooseVideoProtocol.VideoChooserParams chooseSingleParams, final Function3<? super Intent, ? super String, ? super Uri, Unit> singleCallback) {
        // Single-file video picking reports an Intent, a String and a Uri to its callback through
        // chooseSingleFile.
        MediaChooserProviderKt.chooseSingleFile(this, fragmentActivity, mWebView, chooseSingleParams, singleCallback);
    }

    @Override
    public void chooseMedia(final FragmentActivity fragmentActivity, final CommonWebView mWebView, final ChooseMediaProtocol.MediaChooserParams mediaParams, final Function2<? super Intent, ? super Intent, Unit> block) {
        // chooseMedia and chooseMediaMulti both hand two Intents back to their block.
        MediaChooserProviderKt.chooseMedia(this, fragmentActivity, mWebView, mediaParams, block);
    }

    @Override
    public void shareWithChannel(final FragmentActivity activity, final ShareEntity shareEntity, final ShareChannel plat, final Function1<? super Boolean, Unit> callback) {
        MediaChooserProviderKt.shareSinglePlatform(this, activity, shareEntity, plat, callback);
    }

    @Override
    public void chooseMediaMulti(final FragmentActivity fragmentActivity, final CommonWebView mWebView, final ChooseMediaProtocol.MediaChooserParams mediaMultiParams, final Function2<? super Intent, ? super Intent, Unit> mediaCallback) {
        MediaChooserProviderKt.chooseMediaMulti(this, fragmentActivity, mWebView, mediaMultiParams, mediaCallback);
    }

    @Override
    public HashMap<String, Object> getExtraParams() {
        final HashMap<String, Object> map = new HashMap<String, Object>();
        // AppGlobals.application must be initialised before this runs; when it is null the Kotlin
        // uninitialised-property exception is thrown, so the throw null after it is never reached.
        Application application = AppGlobals.application;
        if (application == null) {
            Intrinsics.throwUninitializedPropertyAccessException("application");
            throw null;
        }
        SharedPreferences sharedPreferences = application.getApplicationContext()
                .getSharedPreferences("da_inside_temp_shared_name", Context.MODE_PRIVATE);
        // The map stays empty unless this flag was stored as true; a null preferences object or a
        // missing key counts as false.
        boolean b = sharedPreferences != null && sharedPreferences.getBoolean("SHARED_KEY_SHOWED", false);
        if (!b) {
            return map;
        }
        map.put("build", "1");
        // Each lookup asks ServiceLocator for AppLotusApi again; clientId and superClientId both
        // carry the same fetchClientId value.
        map.put("previousVersion", ServiceLocator.get(AppLotusApi.class).fetchPreVersion());
        map.put("gid", ServiceLocator.get(AppLotusApi.class).fetchGid());
        map.put("superClientId", ServiceLocator.get(AppLotusApi.class).fetchClientId());
        map.put("clientId", ServiceLocator.get(AppLotusApi.class).fetchClientId());
        final String code = RegionUtils.INSTANCE.countryCode().getCode();
        Intrinsics.checkNotNullExpressionValue(code, "INSTANCE.countryCode().getCode()");
        map.put("countryCode", code);
        int compatLanguageIndex = LanguageCompat.getCompatLanguage();
        if (compatLanguageIndex == 0) {
            compatLanguageIndex = LanguageCompat.getCompatLanguage();
        }
        String language;
        // Maps the compatible language index to a language tag; for example index 5 gives "ja",
        // while 0, 3, 10 and any other unlisted index fall through to "en".
        switch (compatLanguageIndex) {
            case 1:
                language = "zh-Hans";
                break;
            case 2:
                language = "zh-Hant";
                break;
            case 4:
                language = "ko";
                break;
            case 5:
                language = "ja";
                break;
            case 6:
                language = "th";
                break;
            case 7:
                language = "id";
                break;
            case 8:
                language = "vi";
                break;
            case 9:
                language = "hi";
                break;
            case 11:
                language = "bo";
                break;
            case 12:
                language = "es";
                break;
            case 13:
                language = "pt";
                break;
            default:
                language = "en";
                break;
        }
        Intrinsics.checkNotNullExpressionValue(language, "getLanguage()");
        map.put("language", language);
        // vipType is always sent, as an empty string.
        map.put("vipType", "");
        return map;
    }
}
