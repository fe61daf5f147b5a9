package app.multitype;

import androidx.annotation.NonNull;

/** Provides the binder offset for an item in position {@code index} */

public interface Indexer<T> {

    /**
     * Retrieves the item index for item. The item index is an offset from the binder index
     * registered to this indexer in {@link BinderRegistry}.
     * <p>
     * A typical implementation is to have a list of items, using the index of the item as the offset
     * value:
     *
     * <pre><code>
     * Item item = items.get(index);
     * return item.getType();
     * </code></pre>
     *
     * @param position position of the item in adapter.
     * @param item  item to be indexed
     * @return the item index, as an offset from the binder index
     */
    int getOffset(int position, @NonNull T item);
}
