/*
 * AlbumSource with no behaviour of its own; PhotoSelector uses it as its initial source.
 */
package album.config.model;

public class DefaultAlbumProvider implements AlbumSource {
}
