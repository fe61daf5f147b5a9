/*
 * Declares the fields of a half-screen layout: a recycler list, a title view and a nested binding
 * for an included platform-content layout. The constructor stores the nested binding and registers
 * it as contained, so its rebinds run under this binding.
 */
package account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class HalfScreenBaseBinding extends ViewDataBinding {

    /**
     * Nullable because it is the binding of an included layout rather than a plain view.
     */
    @Nullable
    public final BaseTextLayoutBinding platformContent;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final com.renvozo.library.account.widget.AccountHalfScreenTitleView titleView;

    public HalfScreenBaseBinding(@NonNull Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , BaseTextLayoutBinding platformContent
        , android.widget.FrameLayout platformContentWrapper
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , com.renvozo.library.account.widget.AccountHalfScreenTitleView titleView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.platformContent = platformContent;
        // Registers the nested binding as a child, so the nested binding's rebind requests are
        // routed through this binding.
        setContainedBinding(this.platformContent);
        this.recyclerView = recyclerView;
        this.titleView = titleView;
    }
}
