/*
 * Uploader whose handler chain fetches upload tokens over HTTP before uploading. Beans must come
 * from buildBean, which stores the caller's access token and a composed User-Agent in a fresh
 * option. HttpTokenFetcher later reads that token back from the bean's extra data. The inherited
 * bean and token-preload entry points are disabled.
 */
package puff.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

import pay.AppUtils;
import app.upload2.FileType;
import app.upload2.PuffBean;
import app.upload2.PuffOption;
import app.upload2.UploadConfig;
import app.upload2.Uploader;
import app.upload.chain.Handler2;
import app.upload.chain.RetryHandler;
import app.upload.chain.TokenSortHandler;
import app.upload.chain.UploadHandler;
import app.sdk.util.HeaderUtils;

public class DefaultPuffClient extends Uploader {
    public DefaultPuffClient(UploadConfig config) {
        super(config);
    }

    @Override
    public List<Handler2> buildInterceptors() {
        // Handlers are appended in this order: retry, HTTP token fetch, token sort, client
        // configuration, then the upload itself.
        interceptors.add(new RetryHandler());
        interceptors.add(new HttpTokenFetcher());
        interceptors.add(new TokenSortHandler());
        interceptors.add(new DefaultClientConfigurator());
        interceptors.add(new UploadHandler());
        return interceptors;
    }

    /**
     * Calling this overload or the two below throws, which leaves buildBean as the only way to get
     * a bean.
     */
    @Override
    @Deprecated
    public PuffBean newPuffBean(String module, String path) {
        throw new IllegalArgumentException();
    }

    @Override
    @Deprecated
    public PuffBean newPuffBean(String module, String extension, FileType type) {
        throw new IllegalArgumentException();
    }

    @Override
    @Deprecated
    public void preloadTokens(String module, FileType fileType, String accessToken) {
        throw new IllegalArgumentException();

    }

    public DefaultPuffBean buildBean(String module, String path, FileType type, String appVer, String accessToken) {
        PuffOption option = newPuffOption();
        // Stored under "accessToken" because HttpTokenFetcher reads this exact key both to sign
        // the request and to fill the Access-Token header.
        option.extraData.put("accessToken", accessToken);
        StringBuilder userAgent = new StringBuilder();
        userAgent.append(module.toUpperCase());
        userAgent.append('/');
        Context ctx = AppUtils.appContext;
        String versionName = "";

        // If the package lookup fails, the version segment stays empty and the User-Agent keeps
        // its slash, e.g. "AVATAR//…".
        try {
            versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }

        userAgent.append(versionName);
        userAgent.append('/');
        //拼接手机相关信息
        String model = Build.MODEL.trim();
        // The brand is tried only when the manufacturer yields an empty name. Only a null maker
        // drops the dash, so an empty one still gives "-" + model.
        String maker = AppUtils.sanitizeDeviceName(Build.MANUFACTURER.trim(), model);
        if (TextUtils.isEmpty(maker)) {
            maker = AppUtils.sanitizeDeviceName(Build.BRAND.trim(), model);
        }
        // Example: module "avatar", version "1.2", maker "Acme", model "X1", release "12", appVer
        // "5" give "AVATAR/1.2/Acme-X1/12/5".
        userAgent.append(HeaderUtils.sanitizeHeaderValue((maker == null ? "" : maker + "-") + model));
        userAgent.append('/');
        String version = Build.VERSION.RELEASE;
        userAgent.append(version != null ? HeaderUtils.sanitizeHeaderValue(version.trim()) : "");
        userAgent.append('/');
        userAgent.append(appVer);

        option.userAgent = userAgent.toString();

        return new DefaultPuffBean(module, path, type, option);
    }

}
