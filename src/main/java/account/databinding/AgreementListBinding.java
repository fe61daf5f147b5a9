/*
 * Declares typed view handles for an agreement-list layout. The constructor takes the root view
 * and twelve child views. It passes the root and the local field count up to ViewDataBinding, and
 * keeps six of the children in public final fields that callers can use directly. A concrete
 * subclass finds the views and supplies them in this parameter order.
 */
package account.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.widget.AccountCustomSubTitleTextView;
import com.renvozo.library.account.widget.AccountCustomTitleTextView;
import com.renvozo.library.account.widget.AccountMaxHeightRecyclerView;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

public abstract class AgreementListBinding extends ViewDataBinding {
    public final ImageView backgroundImage;
    public final TextView clearHistoryText;
    public final TextView loginOtherText;
    public final View recentMask;
    public final AccountMaxHeightRecyclerView recyclerView;
    public final AccountSdkNewTopBar topBar;

    /**
     * The argument order must match what the subclass passes. Only topBar, backgroundImage,
     * recentMask, recyclerView, clearHistoryText and loginOtherText are assigned, so the other
     * views are not reachable through this type.
     */
    public AgreementListBinding(Object bindingComponent, View view, int localFieldCount
        , AccountSdkNewTopBar topBar
        , View centerLine
        , ConstraintLayout bottomLayout
        , ConstraintLayout contentLayout
        , FrameLayout agreementContent
        , ImageView backgroundImage
        , View recentMask
        , AccountMaxHeightRecyclerView recyclerView
        , TextView clearHistoryText
        , TextView loginOtherText
        , AccountCustomSubTitleTextView subTitleText
        , AccountCustomTitleTextView titleText
        ) {
        super(bindingComponent, view, localFieldCount);
        this.topBar = topBar;
        this.backgroundImage = backgroundImage;
        this.recentMask = recentMask;
        this.recyclerView = recyclerView;
        this.clearHistoryText = clearHistoryText;
        this.loginOtherText = loginOtherText;
    }
}
