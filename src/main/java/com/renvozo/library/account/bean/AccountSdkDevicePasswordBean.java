/*
 * Carries one device password string behind a plain getter and setter; toString wraps it in a
 * braces-and-quotes form, printing null as the word null.
 */
package com.renvozo.library.account.bean;

public class AccountSdkDevicePasswordBean extends AccountSdkBaseBean {
    private String devicePassword;

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AccountSdkDevicePasswordBean{");
        sb.append("devicePassword='").append(devicePassword).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
