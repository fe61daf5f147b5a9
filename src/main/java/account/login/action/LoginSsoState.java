/*
 * Holds the SSO accounts found for login and which of them is selected, as static state read by
 * the login router. setSsoBeans replaces all of this state under the class lock and selects the
 * first account in preferred-client order. filterVipBeans returns fresh lists under the same lock.
 * clientIds must be set before setSsoBeans for the preferred order to apply.
 */
package account.login.action;

import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.EmptyList;

import kotlin.jvm.internal.Intrinsics;

public final class LoginSsoState {
    public static final LoginSsoState INSTANCE = null;

    public static AccountSdkLoginSsoCheckBean.DataBean selectedBean;
    public static List<AccountSdkLoginSsoCheckBean.DataBean> allBeans;
    public static boolean hasVipBean;

    /**
     * Empty by default; setSsoBeans then matches nothing and keeps every account in the order
     * given.
     */
    public static List<String> clientIds = (List) EmptyList.INSTANCE;

    public static String selectedUid;

    public static final List<AccountSdkLoginSsoCheckBean.DataBean> vipBeans;

    static {
        // At class load selectedBean is still null, so selectedUid starts as null.
        AccountSdkLoginSsoCheckBean.DataBean bean = LoginSsoState.selectedBean;
        selectedUid = bean == null ? null : bean.getUid();
        vipBeans = new ArrayList<>();
    }

    /**
     * keepVip true filters allBeans by isVip, and false copies vipBeans. Either way a new list is
     * returned rather than the shared one.
     */
    public static final List<AccountSdkLoginSsoCheckBean.DataBean> filterVipBeans(boolean keepVip) {
        List<AccountSdkLoginSsoCheckBean.DataBean> list;
        synchronized (LoginSsoState.class) {
            if (!keepVip) {
                return new ArrayList(vipBeans);
            }
            list = new ArrayList<>();
            Iterable<AccountSdkLoginSsoCheckBean.DataBean> iterable = allBeans;
            if (iterable != null) {
                Iterator<AccountSdkLoginSsoCheckBean.DataBean> iter = iterable.iterator();
                while (true) {
                    if (!iter.hasNext()) break;
                    AccountSdkLoginSsoCheckBean.DataBean next = iter.next();
                    if (next.isVip()) {
                        list.add(next);
                    }
                }
            }
        }
        return list;
    }

    public static final void setSsoBeans(List<AccountSdkLoginSsoCheckBean.DataBean> dataBean) {
        synchronized (LoginSsoState.class) {
            vipBeans.clear();
            allBeans = dataBean;
            if (dataBean == null || dataBean.isEmpty()) {
                hasVipBean = false;
                selectedBean = null;
                selectedUid = null;
                return;
            }

            // Keep the beans whose client id is in the preferred list, in that list's order
            for (String clientId : clientIds) {
                // A bean is added once for each matching client id entry. Example: clientIds [a,
                // b] with beans [b1, a1] gives [a1, b1] and selects a1.
                for (AccountSdkLoginSsoCheckBean.DataBean next : dataBean) {
                    if (Intrinsics.areEqual(clientId, next.getClient_id())) {
                        vipBeans.add(next);
                    }
                }
            }
            List<AccountSdkLoginSsoCheckBean.DataBean> list = vipBeans;
            boolean found = !list.isEmpty();
            hasVipBean = found;
            // With no preferred match, every account is kept and hasVipBean stays false, so the
            // first account given is selected.
            if (!found) {
                list.addAll(dataBean);
            }
            selectedBean = list.get(0);
            selectedUid = selectedBean.getUid();
        }
    }
}
