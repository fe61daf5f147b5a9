/*
 * Decides whether the user appears to be in the EU/GDPR region. isInGdpr first asks the SIM
 * checker. That checker takes the mobile country code from the first three digits of the SIM
 * operator string and looks it up in gdprMccCodes. Only when it gives UNAVAILABLE does isInGdpr
 * fall back to the locale checker, which looks the default locale's country up in euCountryCodes.
 * The checker fields are typed as the empty GdprRegionChecker marker interface, so a checker must
 * be cast to its sub-interface before its method can be called.
 */
package com.renvozo.library.gdprsdk;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GDPRManager {

    /**
     * UNAVAILABLE means the SIM gave no answer, and it is the only state that makes isInGdpr use
     * the locale instead.
     */
    public enum GDPR_STATE {
        UNAVAILABLE, NOT_IN_GDPR, IN_GDPR
    }

    public interface GdprRegionChecker {

    }

    /**
     * 通过SIM卡运营商判断是否在欧盟地区的实现
     */
    public interface GdprSimChecker extends GdprRegionChecker {

        GDPR_STATE getGdprState(Context context);

    }

    public static final GdprSimChecker simStateChecker = new GdprSimChecker() {
        @Override
        public GDPR_STATE getGdprState(Context context) {
            GDPR_STATE state = GDPR_STATE.UNAVAILABLE;
            String simOp = null;
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // A missing TelephonyManager counts as an unknown SIM, so no operator is read and
                // the state stays UNAVAILABLE.
                int simState = (null == telephonyManager ? TelephonyManager.SIM_STATE_UNKNOWN : telephonyManager.getSimState());
                //如果SIM卡状态可用，再获取运营商
                if (simState == TelephonyManager.SIM_STATE_READY) {
                    try {
                        simOp = telephonyManager.getSimOperator();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //如果运营商代码有效，则再判断其MCC是否属于欧盟区域
                if (simOp != null && simOp.length() >= 3) {
                    int mcc = -1;
                    try {
                        mcc = Integer.parseInt(simOp.substring(0, 3));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //无效状态
                    if (mcc < 1) {
                        state = GDPR_STATE.UNAVAILABLE;
                    }
                    //有效结果，判断是否成功
                    else {
                        if (gdprMccCodes.contains(mcc)) state = GDPR_STATE.IN_GDPR;
                        else state = GDPR_STATE.NOT_IN_GDPR;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                state = GDPR_STATE.UNAVAILABLE;
            }
            return state;
        }
    };

    /**
     * 实现通过Locale判断是否在欧盟地区的实现
     */
    public interface GdprLocaleChecker extends GdprRegionChecker {

        boolean isInGdprRegion(Context context);

    }

    public static final GdprRegionChecker localeChecker = new GdprLocaleChecker() {
        @Override
        public boolean isInGdprRegion(Context context) {
            // On API 24 and later the first entry of the user's locale list is used, and older
            // versions use the single default locale. A locale with no country gives an empty
            // string, which is not in the list, so the result is false.
            Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0) : Locale.getDefault();
            return euCountryCodes.contains(locale.getCountry());
        }
    };

    /**
     * Implements neither sub-interface, so it has no checking method at all; fallbackChecker
     * refers to this same object.
     */
    public static final GdprRegionChecker defaultChecker = new GdprRegionChecker() {
    };

    public static final GdprRegionChecker fallbackChecker = defaultChecker;

    /**
     * 判断当前用户是否位于欧盟地区，优先通过SIM卡判断，不可用时通过Locale判断
     *
     * @param context 当前的上下文
     * @return 当前用户是否位于欧盟地区
     */
    public static boolean isInGdpr(Context context) {
        GDPR_STATE state = simStateChecker.getGdprState(context);
        if (state != GDPR_STATE.UNAVAILABLE) {
            return state == GDPR_STATE.IN_GDPR;
        } else {
            // The cast succeeds because localeChecker holds a GdprLocaleChecker, even though its
            // declared type is the marker interface.
            return ((GdprLocaleChecker) localeChecker).isInGdprRegion(context);
        }
    }

    /**
     * 欧盟区域的两位国家代码（ISO 3166 alpha-2 codes）。
     */
    public static List<String> euCountryCodes = Arrays.asList(
            "AT", "IT", "BE", "BG", "LV", "LT", "HR", "LU", "CY", "MT",
            "CZ", "CS", "NL", "DK", "PL", "EE", "PT", "FI", "SF", "RO",
            "SK", "FR", "DE", "SI", "GR", "ES", "HU", "SE", "IE", "GB",
            "GF");

    /**
     * 欧盟区域的移动国家号（MCC）
     */
    public static List<Integer> gdprMccCodes = Arrays.asList(
            232, 222, 206, 284, 247, 246, 219, 270, 280, 278,
            230, 204, 238, 260, 248, 268, 244, 226, 231, 208,
            340, 647, 547, 546, 308, 262, 293, 202, 214, 216,
            240, 272, 234, 235, 365, 995, 348, 346, 750, 266, 354);

}
