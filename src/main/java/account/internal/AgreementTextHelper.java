/*
 * Builds clickable agreement text for login screens. setOperatorAgreement and setAgreementText
 * compose a sentence from string resources and policy names, then hand each name and URL to
 * addClickableSpan. That method finds the name in the sentence and attaches a ColorClickableSpan
 * that opens the URL in AccountSdkWebViewActivity. The policy list is parsed from the
 * "policy_config" preference into the shared LoginPlanConfig.historyLoginList, with the default
 * policies of AccountSdkUtils.agreementBean as a fallback.
 */
package account.internal;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.MobileOperator;
import account.model.NamedOption;
import account.login.util.LoginPlanConfig;
import account.login.util.BeanListTypeToken;
import account.sdk.util.AccountSdkUtils;
import account.ui.ColorClickableSpan;
import com.renvozo.account.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class AgreementTextHelper {

    /**
     * Shared by every span made here, so an accepted click on any link blocks clicks on all links
     * for the next 800 ms.
     */
    public static long lastClickTime;

    public static void setOperatorAgreement(final Activity activity, final TextView agreementTextView,
                                            final String operator) {
        // An operator other than the three known ones leaves the rule empty, and the view is given
        // empty text.
        String rule = "";
        if (MobileOperator.CMCC.getOperatorName().equals(operator)) {
            rule = activity.getResources().getString(R.string.accountsdk_bind_cmcc_rule_without_meitu);
        } else if (MobileOperator.CTCC.getOperatorName().equals(operator)) {
            rule = activity.getResources().getString(R.string.accountsdk_bind_ctcc_rule_without_meitu);
        } else if (MobileOperator.CUCC.getOperatorName().equals(operator)) {
            rule = activity.getResources().getString(R.string.accountsdk_bind_cucc_rule_without_meitu);
        }
        String agreementTitle = AccountSdkUtils.getOperatorAgreementName(activity, operator);
        SpannableString ss = new SpannableString(rule);
        addClickableSpan(activity, ss, rule, agreementTitle, AccountSdkUtils.getOperatorAgreementUrl(operator));
        agreementTextView.setText(ss);
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementTextView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
    }

    public static void setAgreementText(final Activity activity, final TextView agreementTextView,
                                        String operator, NamedOption vipAgreementOptions, boolean isRule) {
        List<NamedOption> policies = null;

        // The cache is checked twice, once inside the lock, so concurrent first callers parse the
        // preference only once. A null parse result, for example from an empty preference, leaves
        // the cache null, so parsing is tried again on the next call.
        if (LoginPlanConfig.historyLoginList == null) {
            synchronized (NamedOption.class) {
                if (LoginPlanConfig.historyLoginList == null) {
                    String jsonStr = CommonUtils.getStringPref("initConfig", "policy_config", "");
                    // Unlike fromJson, fromJsonType does not catch, so malformed stored JSON
                    // leaves this method as an exception.
                    LoginPlanConfig.historyLoginList = JsonUtils.fromJsonType(jsonStr, new BeanListTypeToken().getType());
                }
            }
        }
        // There are three cases: a non-empty cached list is used; a null list is reported and
        // replaced by the agreementBean defaults; an empty, non-null list leaves policies null.
        if (LoginPlanConfig.historyLoginList != null && LoginPlanConfig.historyLoginList.size() > 0) {
            policies = LoginPlanConfig.historyLoginList;
        } else if (LoginPlanConfig.historyLoginList == null) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN
                    , AccountLogReport.Field.ERROR_INFO, "getPolicyConfig"
                    , AccountLogReport.convert2String(AccountSdkUtils.cachedException == null ? new Exception() : AccountSdkUtils.cachedException));
            AccountSdkAgreementBean agreementBean = AccountSdkUtils.agreementBean;
            if (agreementBean != null) {
                policies = agreementBean.getDefaultAgreementPolicyBeans();
            }
        }
        // With no policies the text view is left untouched after the error is reported.
        if (policies == null) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN
                    , AccountLogReport.Field.ERROR_INFO, "initTipsWithOperator"
                    , AccountLogReport.convert2String(AccountSdkUtils.cachedException == null ? new Exception() : AccountSdkUtils.cachedException));
            return;
        }

        // The list is copied so that appending the VIP and operator entries never changes the
        // shared cached list.
        List<NamedOption> totalPolicies = new ArrayList<NamedOption>(policies);
        if (vipAgreementOptions != null) {
            totalPolicies.add(vipAgreementOptions);
        }
        if (!TextUtils.isEmpty(operator)) {
            String agreementTitle = AccountSdkUtils.getOperatorAgreementName(activity, operator);
            totalPolicies.add(new NamedOption(agreementTitle, AccountSdkUtils.getOperatorAgreementUrl(operator), agreementTitle));
        }

        List<String> innerNames = new ArrayList<String>(totalPolicies.size());
        StringBuilder names = new StringBuilder();
        String lastName = null;
        int stringFormat = isRule ? R.string.accountsdk_login_rule_agree_new_zh : R.string.accountsdk_login_rule_agree_new;
        String separatorSingle = activity.getString(isRule ? R.string.accountsdk_login_rule_agree_new_separator_zh : R.string.accountsdk_login_rule_agree_new_separator);
        final int size = totalPolicies.size();

        // The separator is appended to every name except the last two, and every name except the
        // last goes into names. For A, B and C with separator S this gives "AS", "B", "C", so
        // names is "ASB" and lastName is "C". With one policy, names stays empty and lastName is
        // that name.
        for (int i = 0; i < size; i++) {
            NamedOption policy = totalPolicies.get(i);
            String innerName = isRule ? policy.getChineseName() : policy.getName(activity);
            if (i < size - 2) {
                innerName = CommonUtils.concatStrings(innerName, separatorSingle);
            }
            innerNames.add(innerName);

            if (i < size - 1) {
                names.append(innerName);
            } else {
                lastName = innerName;
            }
        }
        String rule = activity.getResources().getString(stringFormat, names, lastName);
        SpannableString ss = new SpannableString(rule);
        int itemIndex = 0;
        // Each span is found by searching the finished text for the name with its separator, so
        // the separator is part of that link. An identical text earlier in the template would take
        // the span instead.
        for (NamedOption policy : totalPolicies) {
            String innerName = innerNames.get(itemIndex);
            addClickableSpan(activity, ss, rule, innerName, policy.getUrl());
            itemIndex++;
        }
        agreementTextView.setText(ss);
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementTextView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
    }

    /**
     * 给协议增加点击跳转监听
     */
    public static void addClickableSpan(final Activity activity, final SpannableString ss,
                                        final String rule, final String agreementName, final String url) {
        // Only the first occurrence gets a span; a name absent from the text returns before any
        // span is made.
        int start = rule.indexOf(agreementName);
        int end = start + agreementName.length();
        if (start < 0) {
            return;
        }
        // Uses the resource color unless agreementBean supplies a non-zero color. The user agent
        // is taken from the same bean, or null without one.
        int color = activity.getResources().getColor(R.color.color3F66FF);
        final String userAgent;
        final AccountSdkAgreementBean agreementBean = AccountSdkUtils.agreementBean;
        if (agreementBean != null) {
            int agreementColor = agreementBean.getDefaultAgreementColor();
            if (agreementColor != 0) {
                color = agreementColor;
            }
            userAgent = agreementBean.getUserAgent();
        } else {
            userAgent = null;
        }

        ColorClickableSpan span = new ColorClickableSpan(color, new ColorClickableSpan.ActivityRefSpanListener<ColorClickableSpan>(activity) {
            @Override
            public void onSpanClick(View widget, ColorClickableSpan colorSpan) {
                Activity a = activityRef.get();
                // Clicks on a span whose activity is gone or finishing are ignored.
                if (a == null || a.isFinishing()) {
                    return;
                }
                // Clicks are debounced: after an accepted click at t=1000 ms, one at 1500 is
                // dropped and one at 1900 is accepted. Dropped clicks do not move lastClickTime.
                if (System.currentTimeMillis() - lastClickTime < 800L) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                if (AccountSdkUtils.isNetworkConnected(a)) {
                    // 关闭软键盘
                    AccountSdkUtils.closeKeyboard(a);
                    if (!TextUtils.isEmpty(url)) {
                        AccountConfigs.enabled = true;
                        AccountSdkWebViewActivity.startFromActivity(a, url, userAgent, -1);
                    }
                } else {
                    // Without a network only the error toast appears. With a network and an empty
                    // URL the keyboard closes but nothing opens.
                    a.runOnUiThread(new NetworkErrorToast(a));
                }
            }
        });
        ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The size is in dp, because the span's second argument is true, and it covers the whole hint.
     */
    public static void setHintText(final EditText editText, final String hint, final int textSize) {
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannableString(ss));
    }
}
