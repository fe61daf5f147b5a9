/*
 * Abstract base for a media segment that holds its length, its segment infos and a closed flag.
 * Subclasses supply the URL list.
 */
package app.media.segment;

public abstract class BaseSegment {
    public boolean isAvailable() {
        throw null;
    }

    public abstract String[] getUrls();

    public long length;

    public void release() {
        throw null;
    }

    public SegmentInfo[] segments;
    public boolean closed;

}
