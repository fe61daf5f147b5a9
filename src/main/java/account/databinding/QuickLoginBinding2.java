/*
 * Declares typed handles for a quick-login screen. It nests another binding for an included
 * layout, alongside a slogan view, a top bar and a background image, plus a view-model slot that
 * subclasses fill.
 */
package account.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSloganView;

public abstract class QuickLoginBinding2 extends ViewDataBinding {
    public final QuickLoginBinding includedLayout;
    public final AccountSloganView sloganView;
    public final ImageView sloganBackground;
    public final AccountSdkNewTopBar topBar;
    public AccountQuickLoginViewModel viewModel;

    public QuickLoginBinding2(Object bindingComponent, View view, int localFieldCount
        , AccountSloganView sloganView
        , AccountSdkNewTopBar topBar
        , QuickLoginBinding existingLayoutBinding
        , ImageView sloganBackground
        ) {
        super(bindingComponent, view, localFieldCount);
        this.sloganView = sloganView;
        this.topBar = topBar;
        this.includedLayout = existingLayoutBinding;
        // Registering the nested binding as contained links it to this one. A null include makes
        // no link, and includedLayout stays null.
        if (existingLayoutBinding != null) {
            setContainedBinding(existingLayoutBinding);
        }
        this.sloganBackground = sloganBackground;
    }
}
