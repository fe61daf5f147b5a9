/*
 * Settings for one proxied fetch: the byte range, collected headers, the source URI and a flag for
 * being served from cache, plus regex patterns for pulling the Referer, Range, User-Agent and GET
 * path out of raw request lines.
 */
package app.video.socket;

import app.cache.config.CacheConfig;
import com.renvozo.account.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class TaskConfig {
    public static final Pattern refererPattern = Pattern.compile("[R,r]eferer:[ ]?(.*)");
    /**
     * Captures only the start of a range; whatever follows the dash is not read.
     */
    public static final Pattern rangePattern = Pattern.compile("[R,r]ange:[ ]?bytes=(\\d*)-");
    public static final Pattern userAgentPattern = Pattern.compile("[U,u]ser-[A,a]gent:[ ]?(.*)");
    public static final Pattern getPattern = Pattern.compile("GET /(.*) HTTP");

    public final Map<String, String> headers = new HashMap<>();

    public long rangeOffset = 0L;
    public long rangeLimit = -1L;

    public final boolean partial;

    public CacheConfig requestInfo;
    public boolean fromCache;
    public String uri;

    public TaskConfig(String uri, long offset, long size, boolean fromCache) {
        this.rangeOffset = offset;
        // Example: offset 100 and size 50 give a limit of 150; size -1 keeps -1 for an open end;
        // any other negative size is clamped to 0, so the limit equals the offset.
        this.rangeLimit = size != -1L ? Math.max(0L, size) + offset : -1L;
        // True only for a known size of zero or more; the open-ended -1 makes it false.
        this.partial = size >= 0L;
        this.fromCache = fromCache;
        this.uri = uri;
    }

    @Override
    public String toString() {
        StringBuilder sb = CommonUtils.newBuilderWithString("GetRequest{rangeOffset=");
        sb.append(rangeOffset);
        sb.append(", partial=");
        sb.append(partial);
        sb.append(", uri='");
        sb.append(uri);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
