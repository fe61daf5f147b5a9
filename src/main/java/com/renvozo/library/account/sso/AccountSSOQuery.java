package com.renvozo.library.account.sso;

/**
 * Another app of the vendor that answers the SSO action: its package and the authority its shared
 * login is read from.
 */
public class AccountSSOQuery {
    /**
     * Both are plain public fields, and each stays null until assigned.
     */
    public String packageName;
    public String authority;
}
