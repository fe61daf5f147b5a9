/*
 * Holds the data of a login session together with display settings (login type, style, start
 * color) and profile text, and carries them between Android components as a Parcelable.
 * createBackground turns startColor into a rounded drawable. writeToParcel and the Parcel
 * constructor must use the same field order: id, secret, token, the three ints, then nickname,
 * avatarUrl and extra.
 */
package com.renvozo.library.account.open;

import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import app.language.DensityUtils;

public final class AdLoginSession implements Parcelable {

    public String sessionId;
    public String sessionToken;
    public String sessionSecret;
    public int loginType;
    public int style;
    public int startColor;
    public String nickname;
    public String avatarUrl;
    public String extra;

    // method for the gradient background of AdLoginSession
    public final GradientDrawable createBackground() {
        // A startColor of 0 means no background, and the caller gets null.
        if (this.startColor == 0) {
            return null;
        } else {
            int color = this.startColor;
            // Both gradient stops use the same color, so the drawable fills as one solid color
            // with 20 dp rounded corners.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                color ,
                color
            });
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setCornerRadius(DensityUtils.dpToPx(20.0F));
            return gradientDrawable;
        }
    }

    public static final AdLoginSession.ParcelCreator CREATOR = new AdLoginSession.ParcelCreator(null);

    /**
     * Sets only the id. Token and secret become empty strings, the ints are 0, and the last three
     * strings are null.
     */
    public AdLoginSession(String sessionId, DefaultConstructorMarker marker) {
        this.sessionId = sessionId;
        this.sessionToken = "";
        this.sessionSecret = "";
    }

    /**
     * Reads secret before token, matching writeToParcel. The first three strings are turned from
     * null into empty strings.
     */
    public AdLoginSession(Parcel parcel) {
        String value = parcel.readString();
        if (value == null) {
            value = "";
        }
        this.sessionId = value;
        this.sessionToken = "";
        this.sessionSecret = "";
        value = parcel.readString();
        if (value == null) {
            value = "";
        }
        this.sessionSecret = value;
        value = parcel.readString();
        if (value == null) {
            value = "";
        }
        this.sessionToken = value;
        this.loginType = parcel.readInt();
        this.style = parcel.readInt();
        this.startColor = parcel.readInt();
        // Unlike the first three strings, these keep null when null was written.
        this.nickname = parcel.readString();
        this.avatarUrl = parcel.readString();
        this.extra = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.sessionId);
        parcel.writeString(this.sessionSecret);
        parcel.writeString(this.sessionToken);
        parcel.writeInt(this.loginType);
        parcel.writeInt(this.style);
        parcel.writeInt(this.startColor);
        parcel.writeString(this.nickname);
        parcel.writeString(this.avatarUrl);
        parcel.writeString(this.extra);
    }

    /**
     * Android finds this through the public static CREATOR field to rebuild instances and arrays
     * from a Parcel.
     */
    public static final class ParcelCreator implements Creator {

        public ParcelCreator(DefaultConstructorMarker marker) {}

        public Object createFromParcel(Parcel parcel) {
            return new AdLoginSession(parcel);
        }

        public Object[] newArray(int size) {
            return new AdLoginSession[size];
        }
    }
}
