package app.core.lib.channel;

import java.util.Map;

/**
 * The channel values of the package's channel config.
 */
public final class ChannelInfo {
    public final String channel;

    public ChannelInfo(Map<String, Object> config) {
        // A null config, a missing key or a non-string value all give a null channel.
        Object value = config == null ? null : config.get("channel");
        this.channel = value instanceof String ? (String) value : null;
    }
}
