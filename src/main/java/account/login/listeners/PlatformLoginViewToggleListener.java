/*
 * Switches the platform login content from its left container to its right one when clicked.
 */
package account.login.listeners;

import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkPlatformLoginActivity;


/**
 * 平台登录页
 * 切换视图显示
 */
public final class  PlatformLoginViewToggleListener implements View.OnClickListener{
    public final AccountSdkPlatformLoginActivity activity;

    public PlatformLoginViewToggleListener(AccountSdkPlatformLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.getDataBinding().platformContent.rightContainer.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE removes the left container from layout so it takes no space;
        // nothing here switches it back.
        activity.getDataBinding().platformContent.leftContainer.setVisibility(View.GONE);
    }
}
