/*
 * Callbacks that history row listeners call with the clicked row's user history.
 */
package app.account.ui.adapter;

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;

public interface UserHistoryCallback {

    void onSelect(AccountSdkUserHistoryBean userHistory);

    void onDelete(AccountSdkUserHistoryBean userHistory);
}
