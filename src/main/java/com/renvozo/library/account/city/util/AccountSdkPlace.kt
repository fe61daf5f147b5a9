/*
 * Models a place as a country, province, city and optional county, each holding a numeric id and a
 * name, with Gson field names set by @SerializedName and Android Parcelable support at every
 * level. City, Country and Province compare and hash by id alone, so entries with the same id but
 * different names count as equal. When parcelled, each nested type writes only its id followed by
 * its name, so child lists never travel through a parcel. The outer place writes its four parts in
 * a fixed order, and its creator must read them back in that same order.
 */
package com.renvozo.library.account.city.util

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AccountSdkPlace(
        val country: AccountSdkPlace.Country?,
        var province: AccountSdkPlace.Province?,
        var city: City?,
        var county: AccountSdkPlace.County? = null) : Parcelable {

    /**
     * County keeps the default identity equals and hashCode, so two separately created County
     * objects with the same id are not equal.
     */
    class County : Parcelable {
        @SerializedName("id")
        val countyId: Int
        @SerializedName("name")
        val name: String

        constructor(parcel: Parcel) {
            countyId = parcel.readInt()
            // A null string in the parcel becomes an empty name, so the non-null field always gets
            // a value; the City and Province parcel constructors and the Country creator do the
            // same.
            name = parcel.readString() ?: ""
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The id is written before the name, and the parcel constructor reads them in this
            // order; if one side changed order, the int and the string would be misread.
            parcel.writeInt(countyId)
            parcel.writeString(name)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<County> = CountyCreator()
        }

        class CountyCreator : Parcelable.Creator<County> {

            override fun createFromParcel(parcel: Parcel): County {
                return County(parcel)
            }

            override fun newArray(size: Int): Array<County?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Cities sort by ascending id and are equal when their ids match, so City(5, "A", null) equals
     * City(5, "B", null), and both hash to 5.
     */
    class City : Comparable<City>, Parcelable {

        @SerializedName("id")
        val cityId: Int
        @SerializedName("name")
        val name: String
        @SerializedName("counties")
        val counties: List<County>? = null

        constructor(cityId: Int, name: String, counties: List<County>?) {
            this.cityId = cityId
            this.name = name
        }

        override fun compareTo(other: City): Int {
            // This is a three-way comparison of ids: ids 3 and 7 give -1, equal ids give 0, and 7
            // against 3 gives 1.
            return if (cityId < other.cityId) {
                -1
            } else if (cityId == other.cityId) {
                0
            } else {
                1
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            return if (other is City) {
                other.cityId == this.cityId
            } else {
                // For an argument that is not a City, this falls back to Any.equals, which is
                // identity, so the result is false.
                super.equals(other)
            }
        }

        override fun hashCode(): Int {
            var result = cityId
            return result
        }

        override fun toString(): String {
            return "City{id=$cityId, name='$name'}"
        }

        /**
         * Counties are not written, so a City read back from a parcel has a null counties list.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(cityId)
            dest.writeString(name)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<City> = CityCreator()
        }

        /**
         * CityCreator uses this constructor, which reads the fields in the order writeToParcel
         * wrote them.
         */
        constructor(parcel: Parcel) {
            cityId = parcel.readInt()
            name = parcel.readString() ?: ""
        }

        class CityCreator : Parcelable.Creator<City> {

            override fun createFromParcel(parcel: Parcel): City {
                return City(parcel)
            }

            override fun newArray(size: Int): Array<City?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Equality and hashing use countryId only, and compareTo returns the difference of the ids:
     * ids 10 and 4 give 6, which places 10 after 4.
     */
    class Country : Comparable<Country>, Parcelable {
        @SerializedName("id")
        val countryId: Int
        @SerializedName("name")
        val name: String
        @SerializedName("provinces")
        val provinces: List<Province>? = null

        constructor(countryId: Int, name: String, provinces: List<Province>?) {
            this.countryId = countryId
            this.name = name
        }

        override fun compareTo(other: Country): Int {
            return countryId - other.countryId
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            return if (other is Country) {
                other.countryId == this.countryId
            } else {
                super.equals(other)
            }
        }

        override fun hashCode(): Int {
            var result = countryId
            return result
        }

        override fun toString(): String {
            return "Country{id=$countryId, name='$name'}"
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(countryId)
            parcel.writeString(name)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Country> = CountryCreator()
        }

        class CountryCreator : Parcelable.Creator<Country> {

            override fun createFromParcel(parcel: Parcel): Country {
                // Unlike the other creators, this one calls the three-argument constructor with
                // null for provinces; the reads still follow the id-then-name write order.
                return Country(parcel.readInt(), parcel.readString() ?: "", null)
            }

            override fun newArray(size: Int): Array<Country?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Province uses the same id-only equality and the same subtraction ordering as Country, and
     * its cities are likewise not carried through a parcel.
     */
    class Province : Comparable<Province>, Parcelable {
        @SerializedName("id")
        val provinceId: Int
        @SerializedName("name")
        val name: String
        @SerializedName("cities")
        val cities: List<City>? = null

        override fun compareTo(other: Province): Int {
            return provinceId - other.provinceId
        }

        constructor(provinceId: Int, name: String, cities: List<City>?) {
            this.provinceId = provinceId
            this.name = name
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            return if (other is Province) {
                other.provinceId == this.provinceId
            } else {
                super.equals(other)
            }
        }

        override fun hashCode(): Int {
            var result = provinceId
            return result
        }

        override fun toString(): String {
            return "Province{name='$name', id=$provinceId}"
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(provinceId)
            parcel.writeString(name)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Province> = ProvinceCreator()
        }

        constructor(parcel: Parcel) {
            provinceId = parcel.readInt()
            name = parcel.readString() ?: ""
        }

        class ProvinceCreator : Parcelable.Creator<Province> {

            override fun createFromParcel(parcel: Parcel): Province {
                return Province(parcel)
            }

            override fun newArray(size: Int): Array<Province?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two places are equal only when the other object is an AccountSdkPlace and all four parts
     * match under their own equals methods.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != AccountSdkPlace::class.java) return false

        other as AccountSdkPlace

        // Country, province and city match by id, while county matches only when both are the same
        // object or both are null.
        if (country != other.country) return false
        if (province != other.province) return false
        if (city != other.city) return false
        if (county != other.county) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null part counts as 0: hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
        var result = country?.hashCode() ?: 0
        result = 31 * result + (province?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Place{" +
                "country=" + country +
                ", province=" + province +
                ", city=" + city +
                '}'
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeParcelable records each part's class name and also handles null, so a missing
        // province or county comes back as null; PlaceCreator must read the four parts in this
        // same order.
        dest.writeParcelable(country, flags)
        dest.writeParcelable(province, flags)
        dest.writeParcelable(city, flags)
        dest.writeParcelable(county, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AccountSdkPlace> = PlaceCreator()
    }

    class PlaceCreator : Parcelable.Creator<AccountSdkPlace> {

        override fun createFromParcel(parcel: Parcel): AccountSdkPlace {
            // Each read passes the nested class's class loader so the framework can find the class
            // named in the parcel.
            return AccountSdkPlace(parcel.readParcelable(Country::class.java.classLoader), parcel.readParcelable(Province::class.java.classLoader), parcel.readParcelable(City::class.java.classLoader), parcel.readParcelable(County::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<AccountSdkPlace?> {
            return arrayOfNulls(size)
        }
    }
}
