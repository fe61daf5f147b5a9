/*
 * A fixed-width dialog subclass; its Builder only carries the Context that
 * DismissAndFinishClickListener checks before finishing an Activity.
 */
package account.ui;

import android.content.Context;

public class TipDialog extends FixedWidthDialog {

    public static class Builder {
        public Context context;

        public Builder(Context context) {
            this.context = context;
        }
    }

    public TipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
