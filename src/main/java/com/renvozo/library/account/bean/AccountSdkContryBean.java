/*
 * Carries one integer country value read and written through plain accessors.
 */
package com.renvozo.library.account.bean;

public class AccountSdkContryBean extends AccountSdkBaseBean {
    public int country;

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }
}
