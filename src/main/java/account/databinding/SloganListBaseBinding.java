/*
 * Declares the fields of a slogan screen with a top bar, a background image, a recycler list and a
 * nested binding for an included platform-content layout. A subclass passes the views in parameter
 * order. The constructor registers the nested binding as contained so it rebinds along with this
 * one.
 */
package account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class SloganListBaseBinding extends ViewDataBinding {

    @NonNull
    public final com.renvozo.library.account.widget.AccountSloganView sloganView;
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkNewTopBar topBar;
    /**
     * Nullable because it comes from an included layout with its own binding.
     */
    @Nullable
    public final BaseTextLayoutBinding platformContent;
    @NonNull
    public final android.widget.ImageView backgroundImage;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * Six views in a fixed order; subclasses cast their slots to match it.
     */
    public SloganListBaseBinding(@NonNull Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , com.renvozo.library.account.widget.AccountSloganView sloganView
        , com.renvozo.library.account.widget.AccountSdkNewTopBar topBar
        , BaseTextLayoutBinding platformContent
        , android.widget.FrameLayout platformContentWrapper
        , android.widget.ImageView backgroundImage
        , androidx.recyclerview.widget.RecyclerView recyclerView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sloganView = sloganView;
        this.topBar = topBar;
        this.platformContent = platformContent;
        // Makes this binding the container of the nested one, so the nested binding's rebind
        // requests go through this binding.
        setContainedBinding(this.platformContent);
        this.backgroundImage = backgroundImage;
        this.recyclerView = recyclerView;
    }
}
