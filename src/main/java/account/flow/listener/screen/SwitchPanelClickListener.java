/*
 * Switches the platform login panels on click. The right container becomes visible and the left
 * one is set to GONE; this listener only goes in that direction.
 */
package account.flow.listener.screen;

import android.view.View;


public final class SwitchPanelClickListener implements View.OnClickListener {
    public final PlatformLoginFragment fragment;

    public SwitchPanelClickListener(PlatformLoginFragment platformLoginFragment) {
        this.fragment = platformLoginFragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.getDataBinding().platformContent.rightContainer.setVisibility(View.VISIBLE);
        fragment.getDataBinding().platformContent.leftContainer.setVisibility(View.GONE);
    }
}
