package com.renvozo.library.account.bean;

/**
 * Reply of the offline check of the app's account client.
 */
public class AccountSdkCheckOfflineBean extends AccountSdkBaseBean {

    /**
     * Holds no fields, so any reply body is read and dropped.
     */
    public static class ResponseBean extends AccountSdkBaseBean {
    }
}
