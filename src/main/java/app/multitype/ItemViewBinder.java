package app.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base for a binder that creates and fills one kind of view holder; the adapter field is set when
 * the binder is registered.
 */
public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {

    /**
     * Set by MultiTypeAdapter.register; stays null until then, and getAdapter throws while it is
     * null.
     */
    public MultiTypeAdapter adapter;

    /**
     * @return the {@link MultiTypeAdapter} to which this {@code ItemViewBinder} is attached.
     * @throws IllegalStateException if this {@code ItemViewBinder} has not been registered to some
     * {@link MultiTypeAdapter} yet.
     */
    @NonNull
    public final MultiTypeAdapter getAdapter() {
        // Guards calls made before registration, which would otherwise hand back null.
        if (adapter == null) {
            throw new IllegalStateException("ItemViewBinder" + " " + this + " not attached to"
                    + " MultiTypeAdapter. You should not call the method before registering the"
                    + " binder.");
        }
        return adapter;
    }

    /**
     * Called to create {@code ViewHolder} by inflating the item layout XML.
     *
     * @param inflater    the inflater which should inflate the item layout.
     * @param parent      Parent which the item view should be attached to.
     * @return the view holder being created.
     */
    @NonNull
    public abstract VH createViewHolder(@NonNull LayoutInflater inflater,
                                                @NonNull ViewGroup parent);

    /**
     * Called to bind the view with the item.
     * @param holder {@code ViewHolder} to be bound.
     * @param item item to be bound.
     */
    public abstract void bind(@NonNull VH holder, @NonNull T item);


}
