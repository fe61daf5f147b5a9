/*
 * Fills the subscription manager screen with the user's auto-renew contract when the contract
 * request succeeds. onSuccess takes the first contract in the response. If there is none, it uses
 * the contract cached in VipInfoProvider.contractStore, but only when the cache's buyer params
 * match the current user. It then writes the next payment date, amount, payment description,
 * product name and status into views that the activity looks up with findCachedView. Errors are
 * handed to CommonUtils.notifyError. Nothing else here keeps state between calls.
 */
package app.vip.banner;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsubxml.ui.VipSubMangerActivity;
import com.renvozo.library.mtsubxml.util.AccountsBaseUtil;

import app.config.AppConfig;
import app.data.model.ErrorData;
import app.data.model.GetValidContractData;
import com.renvozo.account.util.CommonUtils;
import app.util3.DeviceUtils;
import app.vip.store.BuyerParams;
import app.vip.store.VipInfoProvider;
import app.vip.text.VipPeriodStrings;
import subscribe.banner.BannerContract;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import kotlin.text.StringsKt;

public final class ManagerContractCallback implements BannerContract<GetValidContractData> {

    /**
     * Source of every TextView written in onSuccess, through its findCachedView lookup.
     */
    public final VipSubMangerActivity activity;

    /**
     * Each of the four flag getters returns a constant true, and onStart and onStop do nothing.
     */
    @Override
    public final boolean isLoading() {
        return true;
    }

    @Override
    public final boolean hasMore() {
        return true;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final void onStop() {

    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onError(ErrorData error) {
        // Passes this callback and the error on; no view is changed on failure.
        CommonUtils.notifyError(this, error);
    }

    @Override
    public final void onSuccess(GetValidContractData request) {
        // Only the first entry of this list is used; any later contracts are ignored.
        List<GetValidContractData.ListData> dataList = request.getData();
        GetValidContractData.ListData contract;
        // Only the first entry is used. An empty list takes the fallback.
        if (dataList == null || dataList.isEmpty() || (contract = dataList.get(0)) == null) {
            // Fall back to the cached contract when it belongs to the same buyer
            boolean isDebugMode = AppConfig.debugEnabled;
            // Buyer type 2 is used with debug enabled and 1 otherwise, together with the current
            // user id and the debug flag.
            BuyerParams buyerParams = isDebugMode ? new BuyerParams(2, AccountsBaseUtil.getUserIdString(), isDebugMode) : new BuyerParams(1, AccountsBaseUtil.getUserIdString(), isDebugMode);
            BuyerParams cachedParams = null;
            VipInfoProvider.ContractStore store = VipInfoProvider.contractStore;
            // With no cache, cachedParams stays null and isSameBuyer decides how a null is
            // treated.
            if (store != null) {
                cachedParams = store.buyerParams;
            }

            // Guards against showing a contract cached for a different user or mode. On a
            // mismatch, contract ends up null.
            if (buyerParams.isSameBuyer(cachedParams)) {
                // The store is read again rather than reused from above, so the contract comes
                // from whatever contractStore holds at this point.
                store = VipInfoProvider.contractStore;
                if (store != null) {
                    contract = store.contract;
                } else {
                    contract = null;
                }
            } else {
                contract = null;
            }
        }

        // When no contract is found in either place, the screen is left as it was.
        if (contract != null) {
            VipSubMangerActivity that = this.activity;
            TextView textView;

            /* -------------------------------------------------
             * [Next Payment Date]
             * ----------------------------------------------- */
            textView = (TextView) that.findCachedView(R.id.mtsub_vip__tv_vip_sub_manager_next_payment_date);
            // Each optional view is null-checked; a missing view just skips that section.
            if (textView != null) {
                String format = null;
                // If the app context or its resources are null, format stays null and
                // String.valueOf turns it into the literal text null, which is then used as the
                // format.
                Context context = AppConfig.appContext;
                Resources resources = context != null ? context.getResources() : null;
                if (resources != null) {
                    format = resources.getString(R.string.mtsub_vip__activity_vip_manger_next_payment_date);
                }

                String formatter = String.valueOf(format);
                Object[] args = new Object[1];
                // The format must have exactly one placeholder, filled with the formatted next
                // withhold time.
                args[0] = VipPeriodStrings.formatDate(contract.getNextWithholdTime());
                String text = String.format(formatter, Arrays.copyOf(args, args.length));
                textView.setText(text);
            }

            /* -------------------------------------------------
             * [Next Payment Amount]
             * ----------------------------------------------- */
            textView = (TextView) that.findCachedView(R.id.mtsub_vip__tv_vip_sub_manager_next_payment_amount);
            if (textView != null) {
                String format = null;
                Context context = AppConfig.appContext;
                Resources resources = context != null ? context.getResources() : null;
                if (resources != null) {
                    format = resources.getString(R.string.mtsub_vip__activity_vip_manger_next_payment_amount);
                }

                String formatter = String.valueOf(format);
                Object[] args = new Object[1];
                StringBuilder builder = new StringBuilder();
                builder.append(contract.getMoneySymbol());
                // The amount is treated as cents: it is divided by 100 below.
                long amountCent = contract.getPlanAmount();

                String amountText = String.valueOf(amountCent);
                // Each trailing zero of the amount in cents lowers the scale by one
                int scale = 2;
                for (int index = StringsKt.getLastIndex(amountText); index >= 0 && scale > 0; scale--, index--) {
                    Character digit = StringsKt.getOrNull(amountText, index);
                    if (digit == null || digit != '0') {
                        break;
                    }
                }

                // The scale only drops past zero digits, so dividing whole cents by 100 is exact
                // and ROUND_UP never changes a value. BigDecimal(100.0) is exactly 100.
                BigDecimal amountYuan = (new BigDecimal(amountCent)).divide(new BigDecimal(100.0D), scale, BigDecimal.ROUND_UP);
                // The currency symbol from getMoneySymbol comes first, then the number as
                // formatted by DeviceUtils.formatNumber.
                builder.append(DeviceUtils.formatNumber(amountYuan));
                args[0] = builder.toString();
                String text = String.format(formatter, Arrays.copyOf(args, args.length));
                textView.setText(text);
            }

            /* -------------------------------------------------
             * [Payment Description]
             * ----------------------------------------------- */
            textView = (TextView) that.findCachedView(R.id.mtsub_vip__tv_vip_sub_manager_payment_desc);

            if (textView != null) {
                String platform;
                Resources resources;
                // The same debug flag that picks the buyer type also picks the platform wording:
                // overseas text with debug on, domestic text otherwise.
                if (AppConfig.debugEnabled) {
                    String platformText = null;
                    Context context = AppConfig.appContext;
                    resources = context != null ? context.getResources() : null;
                    if (resources != null) {
                        platformText = resources.getString(R.string.mtsub_vip__activity_vip_manger_next_payment_overseas_platform);
                    }

                    platform = String.valueOf(platformText);
                } else {
                    String platformText = null;
                    Context context = AppConfig.appContext;
                    resources = context != null ? context.getResources() : null;
                    if (resources != null) {
                        platformText = resources.getString(R.string.mtsub_vip__activity_vip_manger_next_payment_domestic_platform);
                    }

                    platform = String.valueOf(platformText);
                }

                // The extra text is added only when getSubPeriod is 1; for every other value it
                // stays empty.
                String extra = "";
                if (contract.getSubPeriod() == 1) {
                    String extraText = null;
                    Context context = AppConfig.appContext;
                    resources = context != null ? context.getResources() : null;
                    if (resources != null) {
                        extraText = resources.getString(R.string.mtsub_vip__dialog_vip_sub_period_ge);
                    }

                    extra = String.valueOf(extraText);
                }

                String period;

                // isSamePeriod codes 1, 2, 3 and 5 pick the month, season, year and week text.
                // Code 0, and any code none of these match, falls back to the day text.
                if (!CommonUtils.isSamePeriod(contract, 0)) {
                    if (CommonUtils.isSamePeriod(contract, 1)) {
                        period = VipPeriodStrings.getMonthPeriodText();
                    } else if (CommonUtils.isSamePeriod(contract, 2)) {
                        period = VipPeriodStrings.getSeasonPeriodText();
                    } else if (CommonUtils.isSamePeriod(contract, 3)) {
                        period = VipPeriodStrings.getYearPeriodText();
                    } else if (CommonUtils.isSamePeriod(contract, 5)) {
                        period = VipPeriodStrings.getWeekPeriodText();
                    } else {
                        period = VipPeriodStrings.getDayPeriodText();
                    }
                } else {
                    period = VipPeriodStrings.getDayPeriodText();
                }

                // A duration above 1 replaces the period chosen above with
                // getPeriodUnitText(subPeriod). For example, a duration of 3 uses the unit text
                // rather than the single-period text.
                if (contract.getSubPeriodDuration() > 1) {
                    period = VipPeriodStrings.getPeriodUnitText(contract.getSubPeriod());
                }

                String descFormat = null;
                Context context = AppConfig.appContext;
                resources = context != null ? context.getResources() : null;
                if (resources != null) {
                    descFormat = resources.getString(R.string.mtsub_vip__activity_vip_manger_next_payment_desc);
                }

                String formatter = String.valueOf(descFormat);
                // Argument order must match the placeholders in the description string: period,
                // platform, duration, extra.
                Object[] args = new Object[4];
                args[0] = period;
                args[1] = platform;
                args[2] = Integer.valueOf(contract.getSubPeriodDuration());
                args[3] = extra;
                String text = String.format(formatter, Arrays.copyOf(args, 4));
                textView.setText(text);
            }

            /* -------------------------------------------------
             * [Contract]
             * ----------------------------------------------- */
            textView = (TextView) that.findCachedView(R.id.mtsub_vip__tv_vip_sub_manager);
            // The product name goes into the view and requestLayout is called so the view is
            // measured again for the new text.
            String productName = contract.getProductName();
            textView.setText(productName);
            ((TextView) that.findCachedView(R.id.mtsub_vip__tv_vip_sub_manager)).requestLayout();


            /* -------------------------------------------------
             * [Status]
             * ----------------------------------------------- */
            textView = (TextView) that.findCachedView(R.id.mtsub_vip__tv_vip_sub_manager_try);

            // Status 1 shows the trial text and 2 the in-use text. Any other value leaves status
            // empty, which clears the view.
            int contractStatus = contract.getUserContractStatus();
            String status = "";
            int stringId;
            String statusText;
            Context context;
            Resources resources;
            switch (contractStatus) {
                case 1:
                    // Trial
                    stringId = R.string.mtsub_vip__activity_vip_manger_status_try;

                    context = AppConfig.appContext;
                    resources = context != null ? context.getResources() : null;
                    if (resources != null) {
                        statusText = resources.getString(stringId);
                    } else {
                        statusText = null;
                    }
                    status = String.valueOf(statusText);
                    break;

                case 2:
                    // In use
                    stringId = R.string.mtsub_vip__activity_vip_manger_status_use;

                    context = AppConfig.appContext;
                    resources = context != null ? context.getResources() : null;
                    if (resources != null) {
                        statusText = resources.getString(stringId);
                    } else {
                        statusText = null;
                    }
                    status = String.valueOf(statusText);
                    break;
            }

            textView.setText(status);
        }
    }


    public ManagerContractCallback(VipSubMangerActivity activity) {
        this.activity = activity;
    }
}
