package com.renvozo.library.account.bean;

import android.content.Context;

import com.renvozo.dreamavatar.R;

import java.util.ArrayList;
import java.util.List;

import account.model.NamedOption;

/**
 * The host's agreement settings: the user agreement and privacy pages on its H5 host, which stand
 * until the server's policy_config is loaded, the link colour (0: the default) and the user agent
 * that the agreement pages are opened with.
 */
public class AccountSdkAgreementBean {
    private final Context context;
    private final String apiUrl;
    private final String h5Url;
    private String userAgent;
    private int defaultAgreementColor;

    public AccountSdkAgreementBean(Context context, String apiUrl, String h5Url) {
        this.context = context;
        this.apiUrl = apiUrl;
        this.h5Url = h5Url;
    }

    public List<NamedOption> getDefaultAgreementPolicyBeans() {
        List<NamedOption> policies = new ArrayList<>();
        // The localized name is both the title and the third argument.
        String agreement = context.getString(R.string.accountsdk_user_agreement);
        // Links are built from h5Url on every call: h5Url "h" gives "h/agreement.html", and a
        // trailing slash on h5Url gives a double slash.
        policies.add(new NamedOption(agreement, h5Url + "/agreement.html", agreement));
        String privacy = context.getString(R.string.accountsdk_privacy_policy);
        policies.add(new NamedOption(privacy, h5Url + "/privacy.html", privacy));
        return policies;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    /**
     * 0 means the default colour, and 0 is also what the field holds until set.
     */
    public int getDefaultAgreementColor() {
        return defaultAgreementColor;
    }

    public void setDefaultAgreementColor(int defaultAgreementColor) {
        this.defaultAgreementColor = defaultAgreementColor;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
