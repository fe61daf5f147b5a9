/*
 * Checks how LoginSsoState ranks accounts: beans built from JSON are handed to setSsoBeans, and
 * the tests read hasVipBean, selectedBean and filterVipBeans. clientIds and the beans are static,
 * so after each test they are reset to an empty list and null.
 */
package account.login.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 11's account choice: which account of the vendor's other apps the SSO page offers first. */
public class LoginSsoStateTest {

    private static AccountSdkLoginSsoCheckBean.DataBean bean(String uid, String clientId, boolean vip) {
        // Parses JSON rather than calling setters; a VIP account gets vip status 1 and any other
        // account gets status 2.
        return new Gson().fromJson("{\"uid\":\"" + uid + "\",\"client_id\":\"" + clientId + "\",\"vip\":{\"list\":[{\"status\":" + (vip ? 1 : 2) + "}]}}",
                AccountSdkLoginSsoCheckBean.DataBean.class);
    }

    @After
    public void reset() {
        LoginSsoState.clientIds = Collections.emptyList();
        LoginSsoState.setSsoBeans(null);
    }

    @Test
    public void preferredClientsComeFirstInTheirOwnOrder() {
        // Client b is preferred over client a, and client c is not preferred at all.
        LoginSsoState.clientIds = Arrays.asList("b", "a");
        LoginSsoState.setSsoBeans(Arrays.asList(bean("1", "a", true), bean("2", "c", false), bean("3", "b", false)));

        assertTrue(LoginSsoState.hasVipBean);
        // Account 3 is chosen over the VIP account 1 because its client b comes first.
        assertEquals("3", LoginSsoState.selectedBean.getUid());
        List<AccountSdkLoginSsoCheckBean.DataBean> preferred = LoginSsoState.filterVipBeans(false);
        assertEquals(2, preferred.size());
        // Of the two preferred accounts, account 1 of client a comes second, following the
        // clientIds order.
        assertEquals("1", preferred.get(1).getUid());
        assertEquals(1, LoginSsoState.filterVipBeans(true).size());
    }

    @Test
    public void withoutPreferredClientsTheFirstAccountIsOfferedAndEmptyInputClears() {
        LoginSsoState.setSsoBeans(Arrays.asList(bean("7", "x", false), bean("8", "y", false)));
        assertFalse(LoginSsoState.hasVipBean);
        assertEquals("7", LoginSsoState.selectedBean.getUid());

        LoginSsoState.setSsoBeans(Collections.emptyList());
        assertNull(LoginSsoState.selectedBean);
        assertTrue(LoginSsoState.filterVipBeans(false).isEmpty());
    }
}
