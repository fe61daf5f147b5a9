/*
 * Plain serializable bean that ties a pay platform to a marketing tip, two int values named resId
 * and title, and two mutable flags for checked and last.
 */
package com.renvozo.pay.internal.network.bean;

import com.renvozo.pay.IAPConstans;

import java.io.Serializable;

/**
 * Java serialization also writes plat, so its type must itself be serializable. No field is final,
 * and each one starts as null, 0 or false until a setter runs.
 */
public class PayItemInfo implements Serializable {
    private String marketingTip;
    private int resId;
    private boolean isChecked;
    private int title;
    private boolean isLast;
    private IAPConstans.PayPlatform plat;

    public String getMarketingTip() {
        return marketingTip;
    }

    public IAPConstans.PayPlatform getPlat() {
        return plat;
    }

    public int getResId() {
        return resId;
    }

    public int getTitle() {
        return title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public void setMarketingTip(String marketingTip) {
        this.marketingTip = marketingTip;
    }

    public void setPlat(IAPConstans.PayPlatform plat) {
        this.plat = plat;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setTitle(int title) {
        this.title = title;
    }
}
