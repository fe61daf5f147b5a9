/*
 * Describes one segment by timestamp, size and offset, together with a validity check.
 */
package app.media.segment;

public class SegmentInfo {

    public boolean isValid() {
        throw null;
    }

    public long timestamp;

    public int size;

    public int offset;

}
