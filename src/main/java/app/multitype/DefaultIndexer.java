package app.multitype;

import androidx.annotation.NonNull;

/**
 * A default {@link Indexer}, suits for scenario when there is only one binder registered to an
 * item.
 */
public final class DefaultIndexer<T> implements Indexer<T> {

    @Override
    public int getOffset(int position, @NonNull T item) {
        // Every item maps to the binder registered for its class, so the view type equals the
        // binder index.
        return 0;
    }
}
