/*
 * A dialog built on FixedWidthDialog that passes its context and theme resource to the parent,
 * plus a Builder that only holds a context.
 */
package app.account.ui.dialog;

import android.content.Context;

import account.ui.FixedWidthDialog;

public class AccountSdkDialog extends FixedWidthDialog {



    public AccountSdkDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public static class Builder {

        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

    }


}
