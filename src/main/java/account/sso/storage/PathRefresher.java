/*
 * Deletes the app's UUID file and removes the account from the AccountManager, clearing both
 * places where SsoBeanSaver writes the single sign-on bean.
 */
package account.sso.storage;

import android.app.Application;

import account.sdk.util.AccountSdkUtils;
import com.renvozo.account.util.CommonUtils;
import app.support.context.AppContext2;

public final class PathRefresher implements Runnable {
    public static final PathRefresher instance = new PathRefresher();

    @Override
    public final void run() {
        Application application = AppContext2.AppContext2;
        CommonUtils.deletePath(AccountSdkUtils.getUuidFilePath(application, application.getPackageName()));
        AccountSdkUtils.removeAccountFromAccountManager();
    }
}
