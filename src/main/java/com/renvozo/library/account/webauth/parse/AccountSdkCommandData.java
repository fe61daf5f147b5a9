/*
 * Maps web launch scheme names to model classes. Each constant lazily creates one instance of its
 * model and caches it for the whole process.
 */
package com.renvozo.library.account.webauth.parse;

import com.renvozo.library.account.util.AccountSdkLog;

import account.model2.BaseAccountModel;
import account.model2.LoginModel;
import account.model2.RegisterModel;

/**
 * 账户网页启动处理数据
 *
 */
public enum AccountSdkCommandData {

    /**
     * web端授权登录到app
     */
    WEB_LOGIN_CONNECT("accountLoginConnect", LoginModel.class),

    WEB_OPEN_LOGIN("accountWebOpenAppLogin", RegisterModel.class);

    private String mScheme;

    private BaseAccountModel mSchemeProcessor;

    private Class<? extends BaseAccountModel> mSchemeProcessorCls;

    /**
     * Case-insensitive search of the scheme names; for example "ACCOUNTLOGINCONNECT" returns
     * WEB_LOGIN_CONNECT. No match gives null, and a null argument throws NullPointerException.
     */
    public static AccountSdkCommandData setScheme(String mScheme) {
        AccountSdkCommandData[] commandDatas = values();
        for (AccountSdkCommandData data : commandDatas) {
            if (data.mScheme.toLowerCase().equals(mScheme.toLowerCase())) {
                return data;
            }
        }
        return null;
    }

    AccountSdkCommandData(String scheme, Class<? extends BaseAccountModel> schemeProcessorCls) {
        mScheme = scheme;
        mSchemeProcessorCls = schemeProcessorCls;
    }

    /**
     * Creates the model through its no-argument constructor on the first call. If creation fails,
     * the error is logged, null is returned, and the next call tries again.
     */
    public BaseAccountModel getSchemeProcessor() {
        if (mSchemeProcessor != null) {
            return mSchemeProcessor;
        }

        if (mSchemeProcessorCls != null) {
            try {
                Class<? extends BaseAccountModel> classes = mSchemeProcessorCls;
                mSchemeProcessor = classes.newInstance();
            } catch (Exception e) {
                AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            }
        }
        return mSchemeProcessor;
    }
}
