package account.flow.listener.screen;

import android.view.View;

import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment;

import account.databinding.PlatformLoginBinding;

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
        BaseBindingAccountLoginFragment fragment = this.fragment;
        ((PlatformLoginBinding) fragment.getDataBinding()).platformLayout.expandedView.setVisibility(0);
        ((PlatformLoginBinding) fragment.getDataBinding()).platformLayout.collapsedView.setVisibility(8);
    }
}
