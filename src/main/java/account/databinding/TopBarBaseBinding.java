/*
 * Declares the fields of a top bar with left and right image buttons, a spacer, a label and a
 * custom title view. A subclass constructor supplies all five from its mapped array, and each is
 * kept in a final field for callers.
 */
package account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.widget.AccountCustomTitleTextView;

/**
 * Abstract: a subclass provides the mapping and the rebind methods.
 */
public abstract class TopBarBaseBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageButton leftButton;
    @NonNull
    public final android.widget.ImageButton rightButton;
    @NonNull
    public final android.widget.Space spacer;
    @NonNull
    public final android.widget.TextView label;
    @NonNull
    public final AccountCustomTitleTextView titleView;

    /**
     * All five views are stored, in the order a subclass must pass them.
     */
    public TopBarBaseBinding(@NonNull Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , android.widget.ImageButton leftButton
        , android.widget.ImageButton rightButton
        , android.widget.Space spacer
        , android.widget.TextView label
        , AccountCustomTitleTextView titleView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.spacer = spacer;
        this.label = label;
        this.titleView = titleView;
    }
}
