package lib.account.sdk.core;

import com.renvozo.dreamavatar.R;

/**
 * Styleable arrays of the account views that read their attributes by index.
 */
public final class AccountStyleable {
    /** AccountSdkMDTopBarView: 0 title text size, 1 back icon, 2 right icon, 5 title. */
    public static final int[] topBarAttrs = R.styleable.AccountSdkMDTopBarView;

    /**
     * Not instantiable; callers read the array by the indices listed above.
     */
    private AccountStyleable() {
    }
}
