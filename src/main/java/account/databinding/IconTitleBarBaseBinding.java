/*
 * Declares the fields of a title bar with a container, a left image button, a right icon, a plain
 * title text and a custom title view. A subclass constructor supplies all five from its mapped
 * array in parameter order, and each is stored for direct use by callers.
 */
package account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.widget.AccountCustomTitleTextView;

/**
 * Abstract: the concrete binding maps the views and provides the rebind methods.
 */
public abstract class IconTitleBarBaseBinding extends ViewDataBinding {

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout container;
    @NonNull
    public final android.widget.ImageButton leftButton;
    @NonNull
    public final android.widget.ImageView rightIcon;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final AccountCustomTitleTextView titleView;

    /**
     * Every view argument is stored, so a subclass must pass non-null views of these types in this
     * order.
     */
    public IconTitleBarBaseBinding(@NonNull Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout container
        , android.widget.ImageButton leftButton
        , android.widget.ImageView rightIcon
        , android.widget.TextView titleText
        , AccountCustomTitleTextView titleView
    ) {
        // The base binding is built before the final fields are set.
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.leftButton = leftButton;
        this.rightIcon = rightIcon;
        this.titleText = titleText;
        this.titleView = titleView;
    }
}
