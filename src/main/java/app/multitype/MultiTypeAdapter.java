package app.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.dacommon.adapter.BinderNotFoundException;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Adapter that picks a binder per item by the item's class, using the registry's parallel lists.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.z>{

    public BinderRegistry registry;

    public List<?> items;

    /**
     * Creates a {@code MultiTypeAdapter} with empty list.
     */
    public MultiTypeAdapter() {
        super();
        // Starts empty, so the item count is 0 until items is replaced.
        this.items = Collections.emptyList();
        this.registry = new BinderRegistry();
    }

    @Override
    public final int f() {
        return items.size();
    }

    @Override
    public final long g(int position) {
        // The lookups still throw for an unregistered class or a bad index, although the result is
        // always -1, meaning no stable id.
        Object item = items.get(position);
        int type = h(position);
        Objects.requireNonNull(registry.getBinder(type));
        return -1L;
    }

    @Override
    public final int h(int position) {
        Object item = items.get(position);
        // The registry position of the item's class is the base view type; the indexer's offset is
        // added to it, e.g. base 2 with offset 0 gives view type 2.
        int index = indexInRegistry(item);
        if (index == -1) {
            // An item whose class and superclasses were never registered cannot be shown, so this
            // fails at once rather than binding the wrong view.
            throw new BinderNotFoundException(item.getClass());
        }
        // The raw cast is needed because the indexer's type parameter is lost in the registry
        // list.
        return ((Indexer) registry.indexers.get(index)).getOffset(position, item) + index;
    }

    int indexInRegistry(@NonNull Object item) {
        Class<?> clazz2 = Objects.requireNonNull(item.getClass());
        // An exact class match wins over a supertype match.
        int index = registry.classes.indexOf(clazz2);
        if (index != -1) {
            return index;
        }

        // Falls back to the first registered supertype in registration order, so the order of
        // register calls decides which binder a subclass gets when several supertypes match.
        for (int i = 0; i < registry.classes.size(); i++) {
            Class<?> clazz1 = registry.classes.get(i);
            if (clazz1.isAssignableFrom(clazz2)) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public final RecyclerView.z q(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view type is used directly as a binder index, which only lines up when the indexer
        // adds no offset.
        ItemViewBinder<?, ?> binder = registry.binders.get(viewType);
        return binder.createViewHolder(inflater, parent);
    }

    @Override
    @Deprecated
    public final void o(@NonNull RecyclerView.z holderWithType, int position) {
        // Both bind paths ignore payloads and always rebind the whole item.
        List<Object> payloads = Collections.emptyList();

        Object item = items.get(position);

        /**
         * {@code holder.f} is the item view type, which equals the binder index when the
         * indexer adds no offset.
         */

        ItemViewBinder<Object, RecyclerView.z> binder = (ItemViewBinder<Object, RecyclerView.z>) registry.getBinder(holderWithType.f);
        binder.bind(holderWithType, item);
    }

    @Override
    public final void p(RecyclerView.z holderWithType, int position, @NonNull List<Object> payloads) {

        Object item = items.get(position);

        /**
         * {@code holder.f} is the item view type, which equals the binder index when the
         * indexer adds no offset.
         */

        ItemViewBinder<Object, RecyclerView.z> binder = (ItemViewBinder<Object, RecyclerView.z>) registry.getBinder(holderWithType.f);
        binder.bind(holderWithType, item);
    }

    // The binders have no hooks for these holder events; only the binder lookup is done.
    @Override
    public final boolean s(@NonNull RecyclerView.z holder) {
        // Each of these calls only looks up the binder, so a holder whose type has no binder still
        // throws here.
        Objects.requireNonNull(registry.getBinder(holder.f));
        return false;
    }

    @Override
    public final void t(@NonNull RecyclerView.z holder) {
        Objects.requireNonNull(registry.getBinder(holder.f));
    }

    @Override
    public final void u(@NonNull RecyclerView.z holder) {
        Objects.requireNonNull(registry.getBinder(holder.f));
    }

    @Override
    public final void v(@NonNull RecyclerView.z holder) {
        Objects.requireNonNull(registry.getBinder(holder.f));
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
            // Loops so every earlier registration of this exact class is removed from all three
            // lists at the same index, keeping them aligned.
            int index = registry.classes.indexOf(clazz);
            if (index == -1) {
                break;
            }

            registry.classes.remove(index);
            registry.binders.remove(index);
            registry.indexers.remove(index);
        }

        Indexer<T> tape = new DefaultIndexer<>();

        /**
         * add new
         */

        if (!registry.classes.contains(clazz)) {
            registry.classes.add(clazz);
            registry.binders.add(viewBinder);
            registry.indexers.add(tape);
        }

        // Attaches the binder so getAdapter works from now on.
        viewBinder.adapter = this;
    }

}
