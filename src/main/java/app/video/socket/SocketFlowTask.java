package app.video.socket;

import com.renvozo.lib.videocache3.main.VideoSocketClientOnForceRetryAction;

import proxy.flow.CacheStorage;
import proxy.flow.FlowCallback;
import proxy.flow.FlowTask;

public final class SocketFlowTask implements FlowCallback {

    public final CacheStorage socket;
    public final VideoSocketClient writer;
    public final boolean forceRetry;
    public final FlowTask task;

    /**
     * Closes the storage, which flushes what it still buffers to the player, before telling the
     * writer; the writer's shutdown closes the sockets without flushing.
     */
    @Override
    public void onStart() {
        socket.close();
        writer.onRequestFinished();
    }

    @Override
    public void onEnd() {
        // Without forceRetry, the follow-up is posted to the writer's handle thread. With it,
        // onStart runs immediately on the calling thread.
        if (!forceRetry) {
            writer.runOnHandleThread(new VideoSocketClientOnForceRetryAction(this));
        } else {
            onStart();
        }
    }

    public SocketFlowTask(VideoSocketClient writer, CacheStorage socket, boolean forceRetry, FlowTask task) {
        this.writer = writer;
        this.socket = socket;
        this.forceRetry = forceRetry;
        this.task = task;
    }
}
