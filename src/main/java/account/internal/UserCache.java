package account.internal;

import android.content.Context;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.open.AccountUserBean;

/**
 * The stored user (AccountUserUtils) kept in memory after the first read. Writes made through
 * here drop the kept copy; a caller that stores the user another way clears it with
 * {@link #clearCachedBean()}.
 */
public final class UserCache {
    private static final UserCache INSTANCE = new UserCache();
    /**
     * Guarded by the class lock of the synchronized static methods.
     */
    private static AccountUserBean cachedBean;

    private UserCache() {
    }

    public static UserCache getInstance() {
        return INSTANCE;
    }

    public static synchronized AccountUserBean loadUser() {
        if (cachedBean == null) {
            // A null result is not kept, so each call reads the store again until a user is found.
            cachedBean = AccountUserUtils.loadUser();
        }
        return cachedBean;
    }

    public static synchronized void clearCachedBean() {
        cachedBean = null;
    }

    public static void updatePhone(int phoneCc, String phone) {
        AccountUserUtils.updatePhone(phoneCc, phone);
        // Cleared after the write, so the next loadUser reads the updated user.
        clearCachedBean();
    }

    public static void saveAssocPhone(Context context, AccountSdkLoginSuccessBean bean) {
        AccountUserUtils.saveAssocPhone(context, bean);
        clearCachedBean();
    }
}
