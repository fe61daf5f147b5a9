package account.flow.listener.screen;

import android.view.View;


import account.databinding.HalfScreenBaseBinding;

/**
 * Expands the platform list by showing the expanded view and hiding the collapsed one.
 */
public final class SwitchPanelClickListener implements View.OnClickListener {
    public final PlatformLoginFragment fragment;

    public SwitchPanelClickListener(PlatformLoginFragment platformLoginFragment) {
        this.fragment = platformLoginFragment;
    }

    @Override
    public final void onClick(View view) {
        ((HalfScreenBaseBinding) fragment.getDataBinding()).platformContent.rightContainer.setVisibility(View.VISIBLE);
        ((HalfScreenBaseBinding) fragment.getDataBinding()).platformContent.leftContainer.setVisibility(View.GONE);
    }
}
