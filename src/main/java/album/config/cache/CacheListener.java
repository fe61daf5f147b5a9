/*
 * Callback interface that is told an index whenever it changes.
 */
package album.config.cache;

public interface CacheListener<E> {
    void onIndexChanged(int i);
}
