package app.multitype;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/** Comprehensive data structure holding information of item type and view binder. */
public class BinderRegistry {

    /**
     * classes, binders and indexers are parallel lists: the entry at index i of each belongs to
     * the same registration, so they must always be added and removed together.
     */
    public final List<Class<?>> classes;

    public final List<ItemViewBinder<?, ?>> binders;
    public final List<Indexer<?>> indexers;

    /**
     * Creates an empty registry.
     */
    public BinderRegistry() {
        this.classes = new ArrayList<>();
        this.binders = new ArrayList<>();
        this.indexers = new ArrayList<>();
    }

    /**
     * Retrieves the view binder corresponding to the given index.
     *
     * @param index the binder index (an item view type)
     * @return the view binder.
     */
    @NonNull
    public ItemViewBinder<?, ?> getBinder(int index) {
        // The index is a view type; with a non-zero offset it may point past the binder registered
        // for the class, and an index outside the list throws IndexOutOfBoundsException.
        return binders.get(index);
    }

}
