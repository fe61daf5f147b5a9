/*
 * Builds the display strings for subscription periods and for the VIP status line, reading
 * resources through the global AppConfig.appContext. Each period getter fetches one string, and
 * getPeriodUnitText maps a numeric unit onto these strings. getVipStatusText picks a status
 * message from the entrance data and the signed-in uid, and uses formatDate for expiry dates.
 * Whenever the context or resources are missing, String.valueOf turns the null result into the
 * text "null" instead of returning null.
 */
package app.vip.text;

import android.content.Context;
import android.content.res.Resources;

import com.renvozo.dreamavatar.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import account.session.AccountSession;
import app.config.AppConfig;
import app.data.model.VipInfoByEntranceData;
import com.renvozo.account.util.CommonUtils;
import kotlin.text.StringsKt;

public final class VipPeriodStrings {
    /**
     * Each getter therefore returns a non-null string, possibly the literal "null".
     */
    public static final String getDayPeriodText() {
        Context context = AppConfig.appContext;
        Resources resources;
        return String.valueOf(context != null && (resources = context.getResources()) != null ? resources.getString(R.string.mtsub_vip__dialog_vip_sub_period_day) : null);
    }

    public static final String getWeekPeriodText() {
        Context context = AppConfig.appContext;
        Resources resources;
        return String.valueOf(context != null && (resources = context.getResources()) != null ? resources.getString(R.string.mtsub_vip__dialog_vip_sub_period_week) : null);
    }

    public static final String getMonthPeriodText() {
        Context context = AppConfig.appContext;
        Resources resources;
        return String.valueOf(context != null && (resources = context.getResources()) != null ? resources.getString(R.string.mtsub_vip__dialog_vip_sub_period_month) : null);
    }

    public static final String getSeasonPeriodText() {
        Context context = AppConfig.appContext;
        Resources resources;
        return String.valueOf(context != null && (resources = context.getResources()) != null ? resources.getString(R.string.mtsub_vip__dialog_vip_sub_period_season) : null);
    }

    public static final String getYearPeriodText() {
        Context context = AppConfig.appContext;
        Resources resources;
        return String.valueOf(context != null && (resources = context.getResources()) != null ? resources.getString(R.string.mtsub_vip__dialog_vip_sub_period_year) : null);
    }

    /**
     * Maps 0 to days, 1 to months, 2 to seasons, 3 to years and 5 to weeks. 4 and every other
     * value fall back to getMonthPeriodText, so an unknown unit such as 7 reads as a month.
     */
    public static final String getPeriodUnitText(int periodUnit) {
        String periodText;
        String unitText = null;
        switch (periodUnit) {
            case 0:
                Context context = AppConfig.appContext;
                if (context != null) {
                    Resources resources = context.getResources();
                    if (resources != null) {
                        unitText = resources.getString(R.string.mtsub_vip__dialog_vip_sub_period_days);
                    }
                }
                periodText = String.valueOf(unitText);
                break;
            case 1:
                Context context2 = AppConfig.appContext;
                if (context2 != null) {
                    Resources resources2 = context2.getResources();
                    if (resources2 != null) {
                        unitText = resources2.getString(R.string.mtsub_vip__dialog_vip_sub_period_months);
                    }
                }
                periodText = String.valueOf(unitText);
                break;
            case 2:
                Context context3 = AppConfig.appContext;
                if (context3 != null) {
                    Resources resources3 = context3.getResources();
                    if (resources3 != null) {
                        unitText = resources3.getString(R.string.mtsub_vip__dialog_vip_sub_period_seasons);
                    }
                }
                periodText = String.valueOf(unitText);
                break;
            case 3:
                Context context4 = AppConfig.appContext;
                if (context4 != null) {
                    Resources resources4 = context4.getResources();
                    if (resources4 != null) {
                        unitText = resources4.getString(R.string.mtsub_vip__dialog_vip_sub_period_years);
                    }
                }
                periodText = String.valueOf(unitText);
                break;
            case 4:
            default:
                periodText = getMonthPeriodText();
                break;
            case 5:
                Context context5 = AppConfig.appContext;
                if (context5 != null) {
                    Resources resources5 = context5.getResources();
                    if (resources5 != null) {
                        unitText = resources5.getString(R.string.mtsub_vip__dialog_vip_sub_period_weeks);
                    }
                }
                periodText = String.valueOf(unitText);
                break;
        }
        return periodText;
    }

    /**
     * Chooses the status line in order. A non-empty tip from the vip info wins. Otherwise a
     * subscribed user sees the period text with the formatted expiry time, and a sub status of 1
     * gives the expired text with a day count. Anyone else gets a login prompt when the uid is 0
     * or absent, or the not-VIP text when signed in.
     */
    public static final String getVipStatusText(VipInfoByEntranceData vipInfoByEntranceData) {
        String tips;
        boolean z = false;
        VipInfoByEntranceData.VipInfo vipInfo = vipInfoByEntranceData != null ? vipInfoByEntranceData.getVipInfo() : null;
        // An empty tip counts as absent, so "" falls through to the computed messages.
        if (vipInfo != null && vipInfo.getShowTips() != null && vipInfo.getShowTips().length() != 0) {
            z = true;
        }
        if (z) {
            return String.valueOf(vipInfoByEntranceData != null && vipInfoByEntranceData.getVipInfo() != null ? vipInfoByEntranceData.getVipInfo().getShowTips() : null);
        }
        if (CommonUtils.isSubscribed(vipInfoByEntranceData != null ? vipInfoByEntranceData.getVipInfo() : null)) {
            Context context = AppConfig.appContext;
            Resources resources;
            // The format takes one argument, the expiry time rendered by formatDate, with 0 used
            // when vip info is missing.
            tips = String.format(String.valueOf(context != null && (resources = context.getResources()) != null ? resources.getString(R.string.mtsub_vip__dialog_vip_period) : null), Arrays.copyOf(new Object[]{formatDate(vipInfoByEntranceData != null && vipInfoByEntranceData.getVipInfo() != null ? vipInfoByEntranceData.getVipInfo().getInvalidTime() : 0L)}, 1));
        } else if (1 == CommonUtils.getSubStatus(vipInfoByEntranceData != null ? vipInfoByEntranceData.getVipInfo() : null)) {
            Context context2 = AppConfig.appContext;
            Resources resources2;
            String format = String.valueOf(context2 != null && (resources2 = context2.getResources()) != null ? resources2.getString(R.string.mtsub_vip__dialog_vip_is_expired) : null);
            // days since expiry, at least one; stays null without vip info
            Object expiredDays = null;
            VipInfoByEntranceData.VipInfo expiredInfo = vipInfoByEntranceData != null ? vipInfoByEntranceData.getVipInfo() : null;
            if (expiredInfo != null) {
                // Example: an expiry 36 hours ago gives 1.5 days, floored to 1; 3.2 days gives 3;
                // an expiry still in the future gives a negative value and is raised to 1.
                expiredDays = (int) Math.max(Math.floor((double) (System.currentTimeMillis() - expiredInfo.getInvalidTime()) / 86400000L), 1.0);
            }
            tips = String.format(format, Arrays.copyOf(new Object[]{expiredDays}, 1));
        } else {
            // A missing or non-numeric uid stays 0, which selects the login prompt below.
            long uid = 0L;
            String uidText = AccountSession.getUid();
            if (uidText != null) {
                Long parsedUid = StringsKt.toLongOrNull(uidText);
                if (parsedUid != null) {
                    uid = parsedUid;
                }
            }
            Context context3 = AppConfig.appContext;
            Resources resources3 = context3 != null ? context3.getResources() : null;
            // Same as uid == 0: true when there is no session uid or it failed to parse.
            if (String.valueOf(uid).equals("0")) {
                tips = String.valueOf(resources3 != null ? resources3.getString(R.string.mtsub_vip__dialog_login_enjoy_more) : null);
            } else {
                tips = String.valueOf(resources3 != null ? resources3.getString(R.string.mtsub_vip__dialog_isnot_vip) : null);
            }
        }
        return tips;
    }

    /**
     * Picks a pattern by AppConfig.language: en gives month/day/year, id and vi give
     * day/month/year, and any other language gives year/month/day, all formatted with Locale.US.
     * Any exception, including a null language failing at hashCode, yields an empty string.
     */
    public static final String formatDate(long timeMillis) {
        String formatted;
        try {
            String language = AppConfig.language;
            formatted = null;
            // Switching on hashCode and then checking equals keeps a colliding hash from matching
            // the wrong language; an unmatched language leaves formatted null, so the default
            // pattern applies.
            switch (language.hashCode()) {
                case 3241:
                    if (language.equals("en")) {
                        formatted = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(timeMillis));
                    }
                    break;
                case 3355:
                    if (language.equals("id")) {
                        formatted = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(timeMillis));
                    }
                    break;
                case 3763:
                    if (language.equals("vi")) {
                        formatted = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(timeMillis));
                    }
                    break;
            }
            if (formatted == null) {
                formatted = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(timeMillis));
            }
        } catch (Throwable unused) {
            formatted = "";
        }
        return formatted;
    }
}
