package com.renvozo.library.account.bean;

/**
 * The region chosen on the region picker, as handed to the H5 page's JS bridge callback: each
 * level's id and its name.
 */
public class AccountSdkCityBean {
    /**
     * Each level has an id and a Str field with its name. There are only setters, and the fields
     * are read by serializing the bean for the JS callback, so field names are the keys.
     */
    private String country;
    private String countryStr;
    private String province;
    private String provinceStr;
    private String city;
    private String cityStr;
    private String county;
    private String countyStr;

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryStr(String countryStr) {
        this.countryStr = countryStr;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceStr(String provinceStr) {
        this.provinceStr = provinceStr;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityStr(String cityStr) {
        this.cityStr = cityStr;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setCountyStr(String countyStr) {
        this.countyStr = countyStr;
    }
}
