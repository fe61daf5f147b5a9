/*
 * A segment subclass that adds a byte-array accessor next to the URL list.
 */
package app.media.segment;

public class ByteSegment extends BaseSegment {

    public byte[] getBytes() {
        throw null;
    }

    @Override
    public String[] getUrls() {
        throw null;
    }

}
