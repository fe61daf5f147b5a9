/*
 * Reports a prefetch's outcome per operator, with parameters only on success.
 */
package account.quicklogin;

import com.renvozo.library.account.open.MobileOperator;

public interface PrefetchCallback<T extends AccessParams> {
    void onSuccess(MobileOperator operator, T t);

    void onFailure(MobileOperator operator);
}
