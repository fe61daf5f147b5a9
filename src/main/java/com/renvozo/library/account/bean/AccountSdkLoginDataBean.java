/*
 * Carries a title string and four int values, type, dialog subtitle, cursor color and tick color,
 * through plain accessors; the class is marked deprecated.
 */
package com.renvozo.library.account.bean;

import java.io.Serializable;

@Deprecated
public class AccountSdkLoginDataBean implements Serializable {
    private String title;
    private int type;
    private int dialogSubTitle;
    /**
     * 游标颜色
     */
    private int cursorColor;
    /**
     * 对号（打勾符号）颜色
     */
    private int tickColor;

    public int getCursorColor() {
        return cursorColor;
    }

    public int getDialogSubTitle() {
        return dialogSubTitle;
    }

    public int getTickColor() {
        return tickColor;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setCursorColor(int cursorColor) {
        this.cursorColor = cursorColor;
    }

    public void setDialogSubTitle(int dialogSubTitle) {
        this.dialogSubTitle = dialogSubTitle;
    }

    public void setTickColor(int tickColor) {
        this.tickColor = tickColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

}
