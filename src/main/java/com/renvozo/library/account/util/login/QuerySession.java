/*
 * Carries the state of an account query or bind screen between activities. The query type, fixed
 * at construction, picks the string resource ids for titles, hints and buttons. Setters record the
 * entered account id, name, phone and area code. serialize and deSerialize move the whole object
 * through an Intent extra under one key.
 */
package com.renvozo.library.account.util.login;

import android.content.Intent;

import com.renvozo.dreamavatar.R;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 账户查询或绑定的数据Bean
 */
public final class QuerySession implements Serializable {
    public static final Companion Companion = new Companion(null);
    /**
     * Query type for binding; the getters below treat any value other than TYPE_LOGIN_METHOD the
     * same way as this one.
     */
    public static final int TYPE_BIND_METHOD = 1;
    public static final int TYPE_LOGIN_METHOD = 0;

    private static final String KEY = "query_session";

    private String accountId;

    private String accountName;

    private String areaCode;

    private String phone;

    private final int queryType;

    /**
     * These resource id fields stay 0 unless the constructor sees TYPE_BIND_METHOD or a setter
     * assigns them.
     */
    private int queryPageBtnTitle;

    private int queryPageSwitchBtnTitle;

    private int queryPageTitle;
    private int queryPageHint;

    /**
     * 从Intent中反序列化出账户查询或绑定的数据
     */
    public static final QuerySession deSerialize(Intent intent) {
        // Returns null when the Intent has no extra under KEY, and throws ClassCastException if
        // another Serializable type was stored there.
        return (QuerySession) intent.getSerializableExtra(KEY);
    }

    /**
     * 传入的queryType 有两种情况，{@link #TYPE_BIND_METHOD}、{@link #TYPE_LOGIN_METHOD}，
     * 分别代表账户绑定和账户登录
     */
    public QuerySession(int queryType) {
        this.queryType = queryType;
        if (queryType == TYPE_BIND_METHOD) {
            this.queryPageTitle = R.string.accountsdk_query_bind_method;
            this.queryPageHint = R.string.accountsdk_please_input_bind_account_id;
            this.queryPageBtnTitle = R.string.accountsdk_login_submit;
            this.queryPageSwitchBtnTitle = R.string.accountsdk_account_bind_by_name;
        }
    }

    public final String getAccountId() {
        return this.accountId;
    }

    public final String getAccountName() {
        return this.accountName;
    }

    public final String getAreaCode() {
        return this.areaCode;
    }

    public final String getPhone() {
        return this.phone;
    }

    /**
     * Chooses between four hint strings. For example, byName true with TYPE_LOGIN_METHOD gives
     * accountsdk_please_input_account_name, and byName false with a bind query gives
     * accountsdk_please_input_bind_account_id.
     */
    public final int getQueryHint(boolean byName) {
        int hintRes;
        if (byName) {
            hintRes = this.queryType == TYPE_LOGIN_METHOD ? R.string.accountsdk_please_input_account_name
                    : R.string.accountsdk_please_input_bind_account_name;
        } else {
            hintRes = this.queryType == TYPE_LOGIN_METHOD ? R.string.accountsdk_please_input_account_id
                    : R.string.accountsdk_please_input_bind_account_id;
        }
        return hintRes;
    }

    public final int getQueryPageBtnTitle() {
        return this.queryPageBtnTitle;
    }
    /**
     * Labels the button that switches to the other input mode. So byName true returns a by-id
     * string and false returns a by-name string, each in its login or bind wording.
     */
    public final int getQueryPageSwitchBtnTitle(boolean byName) {
        int titleRes;
        if (byName) {
            titleRes = this.queryType == TYPE_LOGIN_METHOD ? R.string.accountsdk_account_query_by_id
                    : R.string.accountsdk_account_bind_by_id;
        } else {
            titleRes = this.queryType == TYPE_LOGIN_METHOD ? R.string.accountsdk_account_query_by_name
                    : R.string.accountsdk_account_bind_by_name;
        }
        return titleRes;
    }

    /**
     * 返回查询页面的Title
     */
    public final int getQueryPageTitle() {
        return this.queryPageTitle;
    }

    public final int getQueryType() {
        return this.queryType;
    }

    /**
     * Returns 4 for login queries and 5 for every other type.
     */
    public final int getVerifyFrom() {
        return this.queryType == TYPE_LOGIN_METHOD ? 4 : 5;
    }

    /**
     * Has to run on the Intent before the target activity starts so that deSerialize there finds
     * the object; every field, including the entered account data, travels in the extra.
     */
    public final void serialize(Intent intent) {
        intent.putExtra(KEY, this);
    }

    public final void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public final void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public final void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final void setQueryPageBtnTitle(int queryPageBtnTitle) {
        this.queryPageBtnTitle = queryPageBtnTitle;
    }

    public final void setQueryPageTitle(int queryPageTitle) {
        this.queryPageTitle = queryPageTitle;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
