package com.renvozo.library.account.sso;

import java.io.Serializable;

/**
 * The login this app shares with the vendor's other apps: the (encrypted) access token and client
 * id, signed over both so that a changed copy is refused. Kept in the AccountManager (and, below
 * Android 10, in a file).
 */
public class AccountSSOBean implements Serializable {
    private String access_token;
    private String client_id;
    /**
     * sig covers both access_token and client_id. Changing either without signing again makes the
     * shared copy be refused.
     */
    private String sig;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }
}
