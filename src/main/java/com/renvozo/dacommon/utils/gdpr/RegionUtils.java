/*
 * Works out which country the device's SIM belongs to and reports it as a COUNTRY constant.
 * countryCode reads the SIM operator through GetSimOperatorInvocation, takes its first three
 * digits as the mobile country code and looks that up in COUNTRY. When there is no telephony
 * service, the SIM is not ready, or the operator string gives no positive code, it takes the
 * getCountryByRemote path instead. Every lookup ends in a declared country, NONE or OTHER;
 * failures inside countryCode are rethrown unchanged rather than mapped to a country.
 */
package com.renvozo.dacommon.utils.gdpr;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.aspect.CachedCallAspect;
import app.support.context.AppContext2;
import app.aop.invocation.MethodInfo;
import app.aop.invocation.RedirectInvocation;

public enum RegionUtils {
    INSTANCE;
    private static final String AMERICAS = "USD";
    private static final String AUSTRALIA = "AUD";
    private static final String BRAZIL = "BRL";
    private static final String BULGARIA = "BGN";
    private static final String CANADA = "CAD";
    private static final String CHILE = "CLP";
    private static final String CHINA_MAINLAND = "CNY";
    private static final String COLOMBIA = "COP";
    private static final String CROATIA = "HRK";
    private static final String CZECH_REPUBLIC = "CZK";
    private static final String DENMARK = "DKK";
    private static final String EGYPT = "EGP";
    private static final String EURO_ZONE = "EUR";
    private static final String HONG_KONG = "HKD";
    private static final String HUNGARY = "HUF";
    private static final String INDIA = "INR";
    private static final String INDONESIA = "IDR";
    private static final String ISRAEL = "ILS";
    private static final String JAPAN = "JPY";
    private static final String KAZAKHSTAN = "KZT";
    private static final String MALAYSIA = "MYR";
    private static final String MEXICO = "MXN";
    private static final String NEW_ZEALAND = "NZD";
    private static final String NIGERIA = "NGN";
    private static final String NORWAY = "NOK";
    private static final String PAKISTAN = "PKR";
    private static final String PERU = "PEN";
    private static final String PHILIPPINES = "PHP";
    private static final String POLAND = "PLN";
    private static final String QATAR = "QAR";
    private static final String REPUBLIC_OF_KOREA = "KRW";
    private static final String REST_OF_WORLD = "USD";
    private static final String ROMANIA = "RON";
    private static final String RUSSIA = "RUB";
    private static final String SAUDI_ARABIA = "SAR";
    private static final String SINGAPORE = "SGD";
    private static final String SOUTH_AFRICA = "ZAR";
    private static final String SWEDEN = "SEK";
    private static final String SWITZERLAND = "CHF";
    private static final String TAIWAN = "TWD";
    private static final String THAILAND = "THB";
    private static final String TURKEY = "TRY";
    private static final String UNITED_ARAB_EMIRATES = "AED";
    private static final String UNITED_KINGDOM = "GBP";
    private static final String UNITED_REPUBLIC_OF_TANZANIA = "TZS";
    private static final String VIETNAM = "VND";
    //其它
    private static final String TAG = "RegionUtils";

    public COUNTRY countryCode() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppContext2.context.getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM must be in the READY state before the operator string is read; any other
            // state skips straight to the fallback.
            if (telephonyManager == null || telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                return getCountryByRemote();
            }
            // getSimOperator goes through the invocation wrapper so the call can be redirected
            MethodInfo methodInfo = new MethodInfo(new Object[0], "getSimOperator", new Class[]{void.class}, String.class, false, false,
                    false);
            // proceed later casts the receiver stored here back to TelephonyManager through
            // getThat(), so it must be the manager obtained above.
            methodInfo.that = telephonyManager;
            methodInfo.callerClass = "com.renvozo.dacommon.utils.gdpr.RegionUtils";
            methodInfo.callerPackage = "com.renvozo.dacommon.utils.gdpr";
            methodInfo.methodName = "getSimOperator";
            methodInfo.targetClass = "android.telephony.TelephonyManager";
            // invoke comes from RedirectInvocation; this subclass supplies proceed, which calls
            // getSimOperator, and redirect, which hands the invocation to
            // CachedCallAspect.wrapFirst.
            String operator = (String) new GetSimOperatorInvocation(methodInfo).invoke();

            COUNTRY country = null;
            if (operator != null && operator.length() >= 3) {
                int mcc = 0;
                try {
                    // For operator "46001" this parses 460, which getCountryByMcc maps to China; a
                    // prefix such as "4a0" throws here and leaves mcc at 0.
                    mcc = Integer.parseInt(operator.substring(0, 3));
                } catch (Exception e) {

                }
                // Zero covers both a failed parse and an all-zero prefix, so neither reaches the
                // MCC table.
                if (mcc < 1) {
                    country = getCountryByRemote();
                } else {
                    country = getCountryByMcc(mcc);
                }
            } else {
                country = getCountryByRemote();
            }

            return country;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static COUNTRY convertTo(String isi) {
        return COUNTRY.getCountryByCode(isi);
    }

    private COUNTRY getCountryByMcc(int mcc) {
        return COUNTRY.getCountryByMCC(mcc);
    }

    private COUNTRY getCountryByRemote() {
        return convertTo("");
    }

    // Rethrows the throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Pairs a two-letter code with a mobile country code; NONE means no input was given and OTHER
     * means input that matched nothing listed.
     */
    public enum COUNTRY {
        NONE("NONE", -1),
        OTHER("OTHER", -2),

        China("CN", 460), //中国大陆
        HongKong("HK", 454),
        Macao("MO", 455),
        TaiWan("TW", 466),
        Thailand("TH", 520), //泰国
        India("IN", 404), //印度
        Indonesia("ID", 510),//印尼
        Brazil("BR", 724), //巴西
        Japan("JP", 440), //日本
        Korea_KR("KR", 450), //韩国
        Korea_KP("KP", 567),
        UnitedStates("US", 310), //美国
        Canada("CA", 302), //加拿大
        Australia("AU", 505), //澳大利亚
        Malaysia("MY", 502),
        Singapore("SG", 525),
        Mongolia("MN", 428), //蒙古
        Philippines("PH", 515),
        VietNam("VN", 452), //越南
        Lao("LA", 457),//老挝
        Cambodia("KH", 456),//柬埔寨
        Myanmar("MM", 414),//缅甸
        BruneiDarussalam("BN", 528),//文莱达鲁萨兰国
        TimorLeste("TL", 514);//东帝

        private final String code;
        private final int mcc;

        COUNTRY(String code, int mcc) {
            this.code = code;
            this.mcc = mcc;
        }

        /**
         * Codes come back in declaration order and include "NONE" and "OTHER".
         */
        public static String[] getAllCountryCode() {
            COUNTRY[] values = COUNTRY.values();
            String[] codes = new String[values.length];
            int index = 0;
            for (COUNTRY country : values) {
                codes[index] = country.code;
                ++index;
            }
            return codes;
        }

        /**
         * Null or empty input returns NONE; otherwise the match is exact and case-sensitive, so
         * "CN" gives China while "cn" gives OTHER.
         */
        public static COUNTRY getCountryByCode(String code) {
            COUNTRY country = NONE;
            if (!TextUtils.isEmpty(code)) {
                country = null;
                COUNTRY[] values = COUNTRY.values();
                for (COUNTRY country1 : values) {
                    if (country1.code.equals(code)) {
                        country = country1;
                        break;
                    }
                }
                if (country == null) {
                    country = OTHER;
                }
            }
            return country;
        }

        /**
         * Codes 311 to 316 fold into 310 so they all resolve to UnitedStates; 317 has no entry and
         * gives OTHER.
         */
        public static COUNTRY getCountryByMCC(int mcc) {
            if (mcc >= 311 && mcc <= 316) {
                mcc = 310;
            }
            COUNTRY country = NONE;
            // Negative input returns NONE before the loop runs, so the -1 and -2 sentinels on NONE
            // and OTHER are never matched by this search.
            if (mcc >= 0) {
                country = null;
                COUNTRY[] values = COUNTRY.values();
                for (COUNTRY country1 : values) {
                    // Each listed code appears once, so the first match is the only one.
                    if (country1.mcc == mcc) {
                        country = country1;
                        break;
                    }
                }
                if (country == null) {
                    country = OTHER;
                }
            }
            return country;
        }

        public String getCode() {
            return code;
        }

        @Override
        public String toString() {
            return "COUNTRY{" +
                    "code='" + code + '\'' +
                    ", mcc=" + mcc +
                    '}';
        }
    }

    public static class GetSimOperatorInvocation extends RedirectInvocation {
        public GetSimOperatorInvocation(MethodInfo methodInfo) {
            super(methodInfo);
        }

        @Override
        public Object proceed() {
            return ((TelephonyManager) getThat()).getSimOperator();
        }

        @Override
        public Object redirect() throws Throwable {
            return CachedCallAspect.wrapFirst(this);
        }
    }
}
