package app.sdk.pay.core.channel;

import app.pay.sdk.RequestProgressListener;
import pay.PayListener;

/**
 * Process-wide state of the pay SDK: the current channel and tag, and the listeners of the running
 * payment.
 */
public final class ChannelManager {
    /**
     * One instance per process; its public fields have no locking, so callers must order their
     * writes and reads.
     */
    private static final ChannelManager INSTANCE = new ChannelManager();

    public String channel;
    public String channelId;
    public String tag;
    public RequestProgressListener progressListener;
    public PayListener channelListener;
    /**
     * PayLauncher falls back to this when it is given no listener.
     */
    public PayListener payCallback;

    public static ChannelManager getInstance() {
        return INSTANCE;
    }
}
