/*
 * Signs an AccountSSOBean and stores it for single sign-on. Below Android 10 the bean is
 * serialised to the package's UUID file, and on every version it is written to the AccountManager.
 */
package account.sso.storage;

import android.app.Application;
import android.os.Build;

import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import account.sdk.util.AccountSdkUtils;
import app.support.context.AppContext2;
import app.support.util.SignUtils;

public final class SsoBeanSaver implements Runnable {
    public final AccountSSOBean bean;

    public SsoBeanSaver(final AccountSSOBean accountSSOBean) {
        bean = accountSSOBean;
    }

    @Override
    public final void run() {
        AccountSSOBean accountSSOBean = bean;
        StringBuilder sb = new StringBuilder();
        sb.append(accountSSOBean.getAccess_token());
        sb.append(accountSSOBean.getClient_id());
        // The sig covers access_token followed by client_id with no separator. It is set before
        // either write, so both stored copies carry it.
        accountSSOBean.setSig(SignUtils.sign(sb.toString()));
        // Android 10 is API 29, and from that version on only the AccountManager copy is written.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Application application = AppContext2.AppContext2;
            String uuidFilePath = AccountSdkUtils.getUuidFilePath(application, application.getPackageName());
            ObjectOutputStream objectOutputStream = null;
            try {
                File file = new File(uuidFilePath);
                if (!file.exists()) {
                    file.createNewFile();
                } 
                // FileOutputStream truncates an existing file, so each run replaces the previously
                // stored bean.
                objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
                objectOutputStream.writeObject(accountSSOBean);
                objectOutputStream.flush();
            } catch (Exception e) {
                // Failures are only printed, so the AccountManager write below still runs even
                // when the file write fails.
                e.printStackTrace();
            } finally {
                if (objectOutputStream != null) {
                    try {
                        objectOutputStream.close();
                    } catch (IOException e) {
                        Debug.d(e);
                    } 
                } 
            } 
        } 
        AccountSdkUtils.writeAccountToAccountManager(accountSSOBean);
    }
}
