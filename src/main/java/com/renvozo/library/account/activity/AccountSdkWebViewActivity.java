/*
 * Hosts the account web pages and adds static launch helpers and session checks on top of
 * BaseAccountSdkWebViewActivity. Every helper ends in startWithExtra or startWithExtraContext.
 * Both put an AccountSdkExtra under its simple class name and pick AccountSdkWebViewTransActivity
 * when useTransActivity is set. While alive, the activity listens on
 * AccountSession.eventDispatcher and finishes on any event. On each resume it finishes if the page
 * is the local index page and there is no access token, or logs an error when either URL is empty.
 */
package com.renvozo.library.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.library.account.open.AccountLogReport;

import java.io.File;

import account.sdk.util.AccountSdkUtils;
import account.login.model.auth.LoginOptions;
import account.session.AccountSession;
import account.session.SessionState;
import app.account.event.AccountEventObserver;
import account.internal.AccountConfigs;
import app.webh5.module.WebH5Utils;

public class AccountSdkWebViewActivity extends BaseAccountSdkWebViewActivity {

    public static final int DEFAULT_REQUEST_CODE = 0;

    public static void startWithExtra(Activity activity, AccountSdkExtra extra, int requestCode) {
        // The target class comes from extra.useTransActivity, so one launcher serves both host
        // activities.
        Intent intent = new Intent(activity, extra.useTransActivity ? AccountSdkWebViewTransActivity.class : AccountSdkWebViewActivity.class);
        try {
            intent.putExtra(AccountSdkExtra.class.getSimpleName(), extra);
        } catch (Exception ignore) {
            // If putExtra throws, AccountSdkExtra's class loader is set for the extras and the put
            // is retried once. A second failure propagates to the caller.
            intent.setExtrasClassLoader(AccountSdkExtra.class.getClassLoader());
            intent.putExtra(AccountSdkExtra.class.getSimpleName(), extra);
        }
        // Any requestCode of 0 or more waits for a result, so DEFAULT_REQUEST_CODE 0 does too;
        // only negative codes use a plain start.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }

    }

    public static void startWithExtraContext(Context context, AccountSdkExtra extra) {
        Intent intent = new Intent(context, extra.useTransActivity ? AccountSdkWebViewTransActivity.class : AccountSdkWebViewActivity.class);
        try {
            intent.putExtra(AccountSdkExtra.class.getSimpleName(), extra);
        } catch (Exception ignore) {
            intent.setExtrasClassLoader(AccountSdkExtra.class.getClassLoader());
            intent.putExtra(AccountSdkExtra.class.getSimpleName(), extra);
        }
        // A non-Activity context has no task to join, so FLAG_ACTIVITY_NEW_TASK is required.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param h5ModularPath       h5 模块路径
     * @param accountLocalBaseUrl 本地 h5 模块的地址
     * @param url                 在线 h5 模块的地址
     */
    public static void startWithUrl(Context context, String h5ModularPath, String accountLocalBaseUrl, String url) {
        AccountSdkExtra accountSdkExtra = new AccountSdkExtra(h5ModularPath);
        // Hands the local base URL and the online URL to buildLocalWebExtra, which fills the extra
        // before launch.
        AccountSdkUtils.buildLocalWebExtra(accountSdkExtra, accountLocalBaseUrl, url);
        startWithExtraContext(context, accountSdkExtra);
    }

    /**
     * @param activity
     * @param webUrl      完整的URL地址
     * @param title       标题
     * @param requestCode 小于 0 时不等待结果
     */
    public static void startFromActivity(Activity activity, String webUrl, String title, int requestCode) {
        // The client id goes in as the constructor argument, which the constructor stores as
        // h5ModularPath.
        AccountSdkExtra accountSdkExtra = new AccountSdkExtra(AccountSession.getClientId());
        accountSdkExtra.webUrl = webUrl;
        accountSdkExtra.hasTitleBar = false;
        accountSdkExtra.title = title;
        // Sets the shared static flag on every launch through this helper, before the activity
        // starts.
        AccountConfigs.enabled = true;
        startWithExtra(activity, accountSdkExtra, requestCode);
    }

    /**
     * Any LoginOptions event closes this screen, whatever the event holds.
     */
    public final AccountEventObserver eventListener = new AccountEventObserver() {
        @Override
        public void handleEvent(LoginOptions event) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy; the two calls must stay paired so the
        // dispatcher drops this activity once it is destroyed.
        AccountSession.eventDispatcher.observeForever(eventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountSession.eventDispatcher.removeObserver(eventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        String defaultIndexPath = AccountSdkExtra.getDefaultIndexPath();
        // Both strings must be non-empty for the token check to run; if either is empty, the else
        // branch logs instead. When webUrl does not end with the index path, nothing happens.
        if (!TextUtils.isEmpty(extra.webUrl) && !TextUtils.isEmpty(defaultIndexPath)) {
            if (extra.webUrl.endsWith(defaultIndexPath)) {
                // For example, a webUrl ending in the module's index.html combined with an empty
                // access token closes the screen, so the local page is not shown without a
                // session.
                if (TextUtils.isEmpty(AccountSession.getAccessToken())) {
                    finish();
                }
            }
        } else {
            SessionState session = AccountSession.session;
            File moduleDir = WebH5Utils.getModuleDir("MTAccountWebUI");
            // The report carries the URL, the default index path, the module directory and the
            // write-storage permission check result; the permission result is appended right after
            // the directory with no label.
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.WEB_VIEW, AccountLogReport.Field.ERROR_INFO, "AccountSdkWebViewActivity#onResume",
                    "url " + extra.webUrl + "， accountLocalBaseUrl " + defaultIndexPath + "h5ModularPath " + moduleDir
                            + androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE"));
        }
    }

}
