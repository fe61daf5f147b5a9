/*
 * RecyclerView adapter that renders a mixed list by looking up each item's class in a
 * BinderRegistry, whose classes, binders and indexers lists run in parallel. getItemViewType turns
 * an item into its registry index plus its indexer's offset, and the create and bind callbacks use
 * that view type directly as a binder index. register keeps the three lists aligned and attaches
 * the binder to this adapter. An item whose class and supertypes are all unregistered throws
 * BinderNotFoundException as soon as its view type is requested.
 */
package app.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dacommon.adapter.BinderNotFoundException;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public BinderRegistry registry;

    /**
     * Starts as an immutable empty list; callers assign a new list to show data.
     */
    public List<?> items;

    /**
     * Creates a {@code MultiTypeAdapter} with empty list.
     */
    public MultiTypeAdapter() {
        super();
        this.items = Collections.emptyList();
        this.registry = new BinderRegistry();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        Object item = items.get(position);
        int type = getItemViewType(position);
        Objects.requireNonNull(registry.getBinder(type));
        // Always -1, the RecyclerView no-id value. The lookup above still throws for an item with
        // no registered binder.
        return -1L;
    }

    @Override
    public final int getItemViewType(int position) {
        Object item = items.get(position);
        int index = indexInRegistry(item);
        if (index == -1) {
            throw new BinderNotFoundException(item.getClass());
        }
        // Example: with classes [String, Integer] and item 5, the index is 1, the DefaultIndexer
        // offset is 0, and the view type is 1.
        return ((Indexer) registry.indexers.get(index)).getOffset(position, item) + index;
    }

    /**
     * An exact class match wins first, and only then the first registered supertype. With classes
     * [Object, String], the item "x" maps to 1, not 0.
     */
    int indexInRegistry(@NonNull Object item) {
        Class<?> itemClass = Objects.requireNonNull(item.getClass());
        int index = registry.classes.indexOf(itemClass);
        if (index != -1) {
            return index;
        }

        for (int i = 0; i < registry.classes.size(); i++) {
            Class<?> registeredClass = registry.classes.get(i);
            if (registeredClass.isAssignableFrom(itemClass)) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is used as a binder index, which matches the registration only while indexers
        // add an offset of 0.
        ItemViewBinder<?, ?> binder = registry.binders.get(viewType);
        return binder.createViewHolder(inflater, parent);
    }

    @Override
    @Deprecated
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderWithType, int position) {
        // These payloads go unused, so this overload binds exactly like the payload one.
        List<Object> payloads = Collections.emptyList();

        Object item = items.get(position);

        /**
         * {@code holder.getItemViewType()} is the item view type, which equals the binder index when the
         * indexer adds no offset.
         */

        ItemViewBinder<Object, RecyclerView.ViewHolder> binder = (ItemViewBinder<Object, RecyclerView.ViewHolder>) registry.getBinder(holderWithType.getItemViewType());
        binder.bind(holderWithType, item);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holderWithType, int position, @NonNull List<Object> payloads) {

        Object item = items.get(position);

        /**
         * {@code holder.getItemViewType()} is the item view type, which equals the binder index when the
         * indexer adds no offset.
         */

        ItemViewBinder<Object, RecyclerView.ViewHolder> binder = (ItemViewBinder<Object, RecyclerView.ViewHolder>) registry.getBinder(holderWithType.getItemViewType());
        // Payloads are ignored, so every partial update becomes a full rebind.
        binder.bind(holderWithType, item);
    }

    // The binders have no hooks for these holder events; only the binder lookup is done.
    @Override
    public final boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        Objects.requireNonNull(registry.getBinder(holder.getItemViewType()));
        // Returning false tells RecyclerView not to reuse a holder whose recycling failed.
        return false;
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        Objects.requireNonNull(registry.getBinder(holder.getItemViewType()));
    }

    @Override
    public final void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        Objects.requireNonNull(registry.getBinder(holder.getItemViewType()));
    }

    @Override
    public final void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        Objects.requireNonNull(registry.getBinder(holder.getItemViewType()));
    }

    /**
     * Registers {@code viewBinder} for item type {@code clazz} with a {@link DefaultIndexer}.
     *
     * @param clazz      list item class registered to the view binder.
     * @param viewBinder the view binder to be registered.
     */
    public <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> viewBinder) {
        /**
         * remove old
         */
        while (true) {
            // Removes every existing entry for the exact class at the same index in all three
            // lists, keeping them aligned. The new entry is then appended, so re-registering moves
            // the class to the end: [A, B, C] with A re-registered becomes [B, C, A], and the view
            // types of B and C each drop by one.
            int index = registry.classes.indexOf(clazz);
            if (index == -1) {
                break;
            }

            registry.classes.remove(index);
            registry.binders.remove(index);
            registry.indexers.remove(index);
        }

        Indexer<T> indexer = new DefaultIndexer<>();

        /**
         * add new
         */

        if (!registry.classes.contains(clazz)) {
            registry.classes.add(clazz);
            registry.binders.add(viewBinder);
            registry.indexers.add(indexer);
        }

        // Lets the binder's getAdapter return this adapter instead of throwing.
        viewBinder.adapter = this;
    }

}
