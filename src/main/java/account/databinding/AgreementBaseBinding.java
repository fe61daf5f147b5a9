/*
 * Holds typed references to an agreement row's check icon and agreement text so callers can reach
 * those views without looking them up by id. A subclass constructor fills the fields once from its
 * mapped view array, and ViewDataBinding supplies the rebind scheduling.
 */
package account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AgreementBaseBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView checkIcon;
    @NonNull
    public final android.widget.TextView agreementText;

    /**
     * Subclasses must pass the views in this order after the component, root and field count, each
     * cast from their own bindings array.
     */
    public AgreementBaseBinding(@NonNull Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , android.widget.ImageView checkIcon
        , android.widget.LinearLayout agreementContainer
        , android.widget.TextView agreementText
    ) {
        // The superclass is set up first, so its rebind machinery exists before any subclass
        // constructor calls invalidateAll.
        super(_bindingComponent, _root, _localFieldCount);
        this.checkIcon = checkIcon;
        this.agreementText = agreementText;
    }
}
