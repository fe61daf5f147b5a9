package com.renvozo.library.account.city.util;

import java.io.Serializable;

/**
 * One country or region of the phone code picker: its name, dialling code and the index letter it
 * is listed under.
 */
public class AccountSdkMobileCodeBean implements Serializable {
    /**
     * All three are plain strings with no checks. Each is null until its setter runs, and
     * sortLetters decides the index section the entry falls under.
     */
    private String name;
    private String code;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
