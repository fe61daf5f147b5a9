package com.renvozo.library.account.bean;

/** The "title_bar" object of the client configs; no caller reads its fields, so it holds none. */
public class AccountSdkClientTitleBarConfig extends AccountSdkBaseBean {
}
