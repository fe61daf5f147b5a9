/*
 * Immutable value describing a completed login: the id of the view that started it, the login
 * method, the platform and the success bean from the account library. Equality compares all four
 * fields null-safely, while the hash and text form are built from the same four fields.
 */
package account.login.model.auth;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;

import kotlin.jvm.internal.Intrinsics;

public final class AuthLoginData {


    public final int viewId;


    public final String loginMethod;


    public final String platform;


    public final AccountSdkLoginSuccessBean loginSuccessBean;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AuthLoginData)) {
            return false;
        }
        AuthLoginData other = (AuthLoginData) o;
        // The int field is compared first, before the null-safe object comparisons.
        if (this.viewId != other.viewId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.loginMethod, other.loginMethod)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.platform, other.platform)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.loginSuccessBean, other.loginSuccessBean)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Unlike equals, this calls hashCode directly on loginMethod, platform and
        // loginSuccessBean, so all three must be non-null or a NullPointerException is thrown. For
        // example, with viewId 1 the result starts as 1*31 plus the method's hash, and each later
        // field adds after another multiply by 31.
        return (((this.viewId * 31 + this.loginMethod.hashCode()) * 31 + this.platform.hashCode()) * 31 + this.loginSuccessBean.hashCode());
    }

    @Override
    public String toString() {
        return "AccountAppLoginAuthData(viewId=" + this.viewId + ", loginMethod=" + this.loginMethod + ", platform=" + this.platform + ", loginSuccessBean=" + this.loginSuccessBean + ')';
    }

    public AuthLoginData(
        int viewId,
        String loginMethod,
        String platform,
        AccountSdkLoginSuccessBean loginSuccessBean
    ) {
        this.viewId = viewId;
        this.loginMethod = loginMethod;
        this.platform = platform;
        this.loginSuccessBean = loginSuccessBean;
    }
}
