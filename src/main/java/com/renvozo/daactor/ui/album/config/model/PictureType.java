/*
 * Enumerates photo and video with the codes 1 and 2, and makes the enum Parcelable by writing only
 * that code. CREATOR reads the code back and scans the constants for a match, and an unknown code
 * yields PHOTO instead of failing.
 */
package com.renvozo.daactor.ui.album.config.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum PictureType implements Parcelable {
    PHOTO(1),
    VIDEO(2);
    
    public static final Creator CREATOR;
    private final int type;

    static {
        CREATOR = new Creator((DefaultConstructorMarker) null);
    }

    public static final class Creator implements Parcelable.Creator<PictureType> {
        public Creator(DefaultConstructorMarker marker) {
        }

        @Override
        public PictureType createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            int readInt = parcel.readInt();
            PictureType[] values = PictureType.values();
            int length = values.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    // Reached when no constant matches the code that was read; for example, a
                    // parcel holding 5 comes back as PHOTO.
                    return PictureType.PHOTO;
                }
                PictureType pictureType = values[index];
                if (pictureType.getType() == readInt) {
                    return pictureType;
                }
                index++;
            }
        }

        @Override
        public PictureType[] newArray(int size) {
            return new PictureType[size];
        }
    }

    private PictureType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final int getType() {
        return this.type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Only the int code goes into the parcel, so createFromParcel must read exactly one int at
        // the same position.
        parcel.writeInt(this.type);
    }
}
