/*
 * Runnable that shows the top bar's right title with the given text and picks its colour from
 * colorFlag.
 */
package account.ui;

import android.text.TextUtils;
import android.view.View;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.widget.AccountSdkTopBar;

public class TopBarTextUpdater implements Runnable {
    public final String colorFlag;
    public final CharSequence text;
    public final AccountSdkTopBar topBar;

    public TopBarTextUpdater(AccountSdkTopBar topBar, CharSequence text, String colorFlag) {
        this.topBar = topBar;
        this.text = text;
        this.colorFlag = colorFlag;
    }

    @Override
    public void run() {
        this.topBar.rightTitleView.setVisibility(View.VISIBLE);
        this.topBar.rightTitleView.setText(this.text);
        // Only a flag that parses to 1 gives the light dddddd colour and leaves sEnabled
        // unchanged. An empty flag or any other number gives 333333 and sets sEnabled to true. A
        // non-empty, non-numeric flag makes parseInt throw NumberFormatException.
        if (TextUtils.isEmpty(this.colorFlag) || Integer.parseInt(this.colorFlag) != 1) {
            AccountSdkTopBar.sEnabled = true;
            this.topBar.rightTitleView.setTextColor(this.topBar.getResources().getColor(R.color.color333333));
            return;
        }
        this.topBar.rightTitleView.setTextColor(this.topBar.getResources().getColor(R.color.account_color_dddddd));
    }
}
