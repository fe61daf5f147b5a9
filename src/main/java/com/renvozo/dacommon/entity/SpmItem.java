/*
 * Holds a tracking position made of a page name plus a numeric area and seat, printed as a dotted
 * string. The page is fixed at construction. Area and seat change through the setters or update
 * methods and return to zero on reset.
 */
package com.renvozo.dacommon.entity;

import androidx.annotation.Keep;

import com.renvozo.account.util.CommonUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class SpmItem implements Cloneable {

    private final String page;
    private int area;
    private int seat;

    public static final Companion Companion = new Companion(null);

    public SpmItem(String page) {
        Intrinsics.checkNotNullParameter(page, "page");
        this.page = page;
    }

    public final int getArea() {
        return this.area;
    }

    public final String getPage() {
        return this.page;
    }

    public final int getSeat() {
        return this.seat;
    }

    public final void reset() {
        this.area = 0;
        this.seat = 0;
    }

    public final void setArea(int area) {
        this.area = area;
    }

    public final void setSeat(int seat) {
        this.seat = seat;
    }

    public String toString() {
        // For example, page "home" with area 2 and seat 5 gives "whee.home.2.5".
        return CommonUtils.newBuilderWithString("whee.").append(this.page).append('.').append(this.area).append('.').append(this.seat).toString();
    }

    public final void updateArea(int area) {
        this.area = area;
    }

    public final void updateSeat(int seat) {
        this.seat = seat;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public SpmItem() {
        // Passes mask 1, which makes the marker constructor use "" as the page.
        this(null, 1, null);
    }

    public SpmItem(String page, int mask, DefaultConstructorMarker marker) {
        // When bit 0 of mask is set, the page argument is ignored and the empty string is used
        // instead.
        this((mask & 1) != 0 ? "" : page);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
