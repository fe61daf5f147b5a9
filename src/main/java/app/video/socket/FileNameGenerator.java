/*
 * Maps a URL to a string; BaseCacheFlow uses the result for cache keys and file names.
 */
package app.video.socket;

public interface FileNameGenerator {
    String rewriteUrl(String uri);
}
