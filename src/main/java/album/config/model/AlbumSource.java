/*
 * Interface for a source of albums that declares no methods.
 */
package album.config.model;

public interface AlbumSource {
}
