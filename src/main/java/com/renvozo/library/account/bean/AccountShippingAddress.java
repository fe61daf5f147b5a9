/*
 * Holds one shipping address (ids, recipient, phone, region names with their int codes, and detail
 * line) as a Gson-mapped bean that can also travel between Android components as a Parcelable.
 * Every string field starts as "" and is kept non-null: the setters reject null, and the Parcel
 * constructor turns a null read into "". The Parcel constructor and writeToParcel must keep the
 * same field order, because a Parcel is read back strictly in the order it was written.
 */
package com.renvozo.library.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Keep
public final class AccountShippingAddress implements Parcelable {

    /**
     * Static creator that the Android framework looks up by the name CREATOR to rebuild instances
     * from a Parcel.
     */
    public static final ParcelCreator CREATOR = new ParcelCreator(null);

    /**
     * Defaults to "" so an object built through the no-argument constructor never exposes null,
     * for example when Gson fills it from JSON that lacks this key.
     */
    @SerializedName("id")
    private String id = "";

    @SerializedName("uid")
    private String uid = "";

    @SerializedName("addressee")
    private String addressee = "";

    @SerializedName("phone")
    private String phone = "";

    /**
     * Region codes default to 0 when not set or not present in the source data.
     */
    @SerializedName("province_code")
    private int provinceCode;

    @SerializedName("province")
    private String province = "";

    @SerializedName("city_code")
    private int cityCode;

    @SerializedName("city")
    private String city = "";

    @SerializedName("county_code")
    private int countyCode;

    @SerializedName("county")
    private String county = "";

    @SerializedName("detail")
    private String detail = "";

    public AccountShippingAddress() {
    }

    /**
     * Reads values in the same order writeToParcel writes them: four strings, then code and name
     * for province, then city, then county, then detail. Any null string becomes "", so a written
     * null comes back as an empty string.
     */
    public AccountShippingAddress(Parcel parcel) {
        this();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        String v = parcel.readString();
        this.id = v == null ? "" : v;
        String v2 = parcel.readString();
        this.uid = v2 == null ? "" : v2;
        String v3 = parcel.readString();
        this.addressee = v3 == null ? "" : v3;
        String v4 = parcel.readString();
        this.phone = v4 == null ? "" : v4;
        this.provinceCode = parcel.readInt();
        String v5 = parcel.readString();
        this.province = v5 == null ? "" : v5;
        this.cityCode = parcel.readInt();
        String v6 = parcel.readString();
        this.city = v6 == null ? "" : v6;
        this.countyCode = parcel.readInt();
        String v7 = parcel.readString();
        this.county = v7 == null ? "" : v7;
        String v8 = parcel.readString();
        this.detail = v8 == null ? "" : v8;
    }

    public static final class ParcelCreator implements Parcelable.Creator {
        /**
         * The marker argument is ignored; the only instance is the CREATOR field, built with null.
         */
        public ParcelCreator(DefaultConstructorMarker defaultConstructorMarker) {
        }

        public AccountShippingAddress createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new AccountShippingAddress(parcel);
        }

        /**
         * Returns an array whose slots are all null, as Parcelable.Creator requires.
         */
        public AccountShippingAddress[] newArray(int i) {
            return new AccountShippingAddress[i];
        }
    }

    public int describeContents() {
        // 0 means the written data holds no file descriptors.
        return 0;
    }

    public final String getAddressee() {
        return this.addressee;
    }

    public final String getCity() {
        return this.city;
    }

    public final int getCityCode() {
        return this.cityCode;
    }

    public final String getCounty() {
        return this.county;
    }

    public final int getCountyCode() {
        return this.countyCode;
    }

    public final String getDetail() {
        return this.detail;
    }

    public final String getId() {
        return this.id;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final String getProvince() {
        return this.province;
    }

    public final int getProvinceCode() {
        return this.provinceCode;
    }

    public final String getUid() {
        return this.uid;
    }

    /**
     * Setters for String fields reject null through Intrinsics.checkNotNullParameter, keeping the non-null rule for
     * all string fields.
     */
    public final void setAddressee(String addressee) {
        Intrinsics.checkNotNullParameter(addressee, "<set-?>");
        this.addressee = addressee;
    }

    public final void setCity(String city) {
        Intrinsics.checkNotNullParameter(city, "<set-?>");
        this.city = city;
    }

    public final void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public final void setCounty(String county) {
        Intrinsics.checkNotNullParameter(county, "<set-?>");
        this.county = county;
    }

    public final void setCountyCode(int countyCode) {
        this.countyCode = countyCode;
    }

    public final void setDetail(String detail) {
        Intrinsics.checkNotNullParameter(detail, "<set-?>");
        this.detail = detail;
    }

    public final void setId(String id) {
        Intrinsics.checkNotNullParameter(id, "<set-?>");
        this.id = id;
    }

    public final void setPhone(String phone) {
        Intrinsics.checkNotNullParameter(phone, "<set-?>");
        this.phone = phone;
    }

    public final void setProvince(String province) {
        Intrinsics.checkNotNullParameter(province, "<set-?>");
        this.province = province;
    }

    public final void setProvinceCode(int provinceCode) {
        this.provinceCode = provinceCode;
    }

    public final void setUid(String uid) {
        Intrinsics.checkNotNullParameter(uid, "<set-?>");
        this.uid = uid;
    }

    /**
     * Strings are shown in single quotes and codes without quotes, so empty fields show as ''.
     */
    public String toString() {
        String str = "AccountShippingAddress(id='" + this.id + "', uid='" + this.uid + "', addressee='" + this.addressee + "', phone='" + this.phone + "', provinceCode=" + this.provinceCode + ", province='" + this.province + "', cityCode=" + this.cityCode + ", city='" + this.city + "', countyCode=" + this.countyCode + ", county='" + this.county + "', detail='";
        return str + this.detail + "')";
    }

    /**
     * Writes seven strings and three ints in a fixed order; the flags argument is not used.
     */
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.id);
        parcel.writeString(this.uid);
        parcel.writeString(this.addressee);
        parcel.writeString(this.phone);
        parcel.writeInt(this.provinceCode);
        parcel.writeString(this.province);
        parcel.writeInt(this.cityCode);
        parcel.writeString(this.city);
        parcel.writeInt(this.countyCode);
        parcel.writeString(this.county);
        parcel.writeString(this.detail);
    }
}
