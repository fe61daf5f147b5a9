/*
 * Maps each command host string sent by the web page to the SchemeHandler class that serves it.
 * setHost finds the entry for an incoming host, and getSchemeProcessor then creates that entry's
 * handler by reflection on first use. The handler is cached in the enum constant, so one handler
 * per command is shared for as long as the enum is loaded. clearCallBack and unbindCallBack let
 * callers clear the listener references held by those cached handlers without dropping the
 * handlers.
 */
package com.renvozo.library.account.protocol;

import com.renvozo.library.account.util.AccountSdkLog;

import account.webbridge.scheme.BackHandler;
import account.webbridge.scheme.BindPhoneHandler;
import account.webbridge.scheme.CloseActivityHandler;
import account.webbridge.scheme.ExitAccountHandler;
import account.webbridge.scheme.PostEventHandler;
import account.webbridge.scheme.SchemeHandler;
import account.webbridge.scheme.ShowTransViewHandler;
import account.webbridge.scheme.WebH5StaticsHandler;
import account.webbridge.scheme.SwitchAccountHandler;

public enum AccountSdkCommandProtocol {
    //授权接口
    LOGIN_AUTHORIZATION("accountLoginAuth", AccountSdkJsFunLoginAuth.class),
    LOGIN_CONNECTED("accountLoginConnect", AccountSdkJsFunLoginConnected.class),
    WEBVIEW_TITLE("accountSetWebViewTitle", AccountSdkJsFunWebViewTitle.class),
    ACCOUNT_SWITCH("accountSetTitleBarRightButton", AccountSdkJsFunAccountSwitch.class), //切换账号
    LOGIN_CLOSE_WEBVIEW("accountCloseWebView", CloseActivityHandler.class),
    LOGOUT("accountLogout", ExitAccountHandler.class), //退出登录
    REFRESH_TOKEN("accountRefreshAccessToken", AccountSdkJsFunRefreshToken.class),
    SELECT_COUNTRY_CODE("accountSelectCountryCallingCodes", AccountSdkJsFunSelectCountryCodes.class),
    SELECT_REGION("accountSelectRegion", AccountSdkJsFunSelectRegion.class),
    /**
     * This entry shares its handler class with SELECT_REGION, but the cache is kept per constant,
     * so each of the two gets its own instance.
     */
    SELECT_ADDRESS("accountSelectAddress",AccountSdkJsFunSelectRegion.class),
    SELECT_DATE("accountSelectDate", AccountSdkJsFunSelectDate.class),
    RELOGIN("accountRelogin", AccountSdkJsRelogin.class),  //重新调用login页面
    THIRD_AUTH_FAILED("accountThirdPartyAccountAuthFailed", AccountSdkJsThirdAuthFaild.class), //第三方授权失败
    SHOW_WEBVIEW("accountNeedShowWebView", ShowTransViewHandler.class), //显示webview
    JS_BACK("accountBacking", AccountSdkJsBackContinue.class), //js回调继续执行之前操作
    SAFETY_VERIFIED("accountSafetyVerified", AccountSdkJsSafetyVerified.class), //安全验证
    SAFETY_VERIFIED_SUBMITED("accountSafetyVerifiySubmited", AccountSdkJsSafetyVerifiySubmited.class), //提交了安全验证
    // Web-Native交互项(用户)
    SAFETY_VERIFIED_IGNORED("accountSafetyVerifyUserIgnored", PostEventHandler.class),
    ACCOUNT_NOTICE("accountNotice", AccountSdkJsFunAccountNotice.class),
    ACCOUNT_UNBIND_PLATFORM("accountThirdPartyAccountUnbind", AccountSdkThirdPartyAccountUnbind.class),
    ACCOUNT_READY_SHOW_WEBVIEW("accountReadyShowWebView", BackHandler.class),
    ACCOUNT_OPEN_ALI_CERT("accountOpenAlibabaCloudAuth", AccountSdkJsFunOpenAliCert.class),

    ACCOUNT_LOGIN("accountLogin", AccountSdkJsFunLogin.class),
    ACCOUNT_OPEN_WEBVIEW("accountOpenWebView", AccountSdkJsFunOpenWebView.class),
    ACCOUNT_GET_REGISTERRESPONSE("accountGetRegisterResponse", AccountSdkJsFunGetRegisterResponse.class),
    ACCOUNT_LOCALSTORAGESET("localstorageset", AccountSdkJsFunLocalstorageset.class),
    ACCOUNT_BIND_PHONE("accountOpenBindPhone", AccountSdkJsFunBindPhone.class),
    ACCOUNT_CHANGE_PHONE("accountOpenChangePhone", AccountSdkJsFunChangePhone.class),
    ACCOUNT_UNBIND_PHONE("accountUnBindingPhone", BindPhoneHandler.class),
    // 打开切换账号列表
    JS_OPEN_SWITCH_ACCOUNT_LIST("accountOpenSwitchAccountList", SwitchAccountHandler.class),

    // 客户端申请权限
    JS_ACCOUNT_REQUEST_PERMISSION("accountRequestPermission", AccountRequestPermission.class),

    // web-native数据统计专用接口
    JS_ACCOUNT_STATICS("accountStat", WebH5StaticsHandler.class);


    /**
     * Only the host and the class are stored here; no handler is created until getSchemeProcessor
     * is first called.
     */
    AccountSdkCommandProtocol(String mHost, Class<? extends SchemeHandler> mSchemeProcessorCls) {
        this.mHost = mHost;
        this.mSchemeProcessorCls = mSchemeProcessorCls;
    }

    /**
     * Walks every constant, including those whose handler was never created; unbindCallBack's null
     * check makes those a no-op.
     */
    public static void clearCallBack(){
        for (AccountSdkCommandProtocol acp : values()) {
            acp.unbindCallBack();
        }
    }

    /**
     * Lazily created by getSchemeProcessor and kept on the enum constant, so it outlives any
     * single page or activity; that is why its listener reference needs explicit clearing.
     */
    private SchemeHandler mSchemeProcessor;
    public void unbindCallBack() {
        // Only the listener reference is cleared; the handler itself stays cached and is reused by
        // the next getSchemeProcessor call.
        if (mSchemeProcessor != null && mSchemeProcessor.listenerRef != null) {
            mSchemeProcessor.listenerRef.clear();
        }
    }

    private String mHost;

    /**
     * This is a lookup, not a setter. It returns the first constant whose host matches with case
     * ignored, so "ACCOUNTNOTICE" yields ACCOUNT_NOTICE, and it returns null when nothing matches.
     * The host must be non-null, because toLowerCase is called on it.
     */
    public static AccountSdkCommandProtocol setHost(String host) {

        for (AccountSdkCommandProtocol t : values()) {
            if (t.mHost.toLowerCase().equals(host.toLowerCase())) {
                return t;
            }
        }
        return null;
    }

    private Class<? extends SchemeHandler> mSchemeProcessorCls;

    /**
     * Returns the cached handler if there is one. Otherwise newInstance needs an accessible no-arg
     * constructor. If creation throws, the error is logged and null is returned, and because the
     * field stays null the next call tries again.
     */
    public SchemeHandler getSchemeProcessor() {
        if (mSchemeProcessor != null) {
            return mSchemeProcessor;
        }
        if (mSchemeProcessorCls != null) {
            try {
                mSchemeProcessor = mSchemeProcessorCls.newInstance();
            } catch (Exception e) {
                AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            }
        }
        return mSchemeProcessor;
    }
}
