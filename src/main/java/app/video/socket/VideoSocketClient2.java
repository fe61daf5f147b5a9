/*
 * Socket callback holding an LRU map of video data and a URL rewriter; onUrl and handleSocket both
 * throw a NullPointerException as soon as they are called.
 */
package app.video.socket;

import android.util.LruCache;

import com.renvozo.lib.videocache3.bean.VideoDataBean;

import java.net.Socket;

import proxy.flow.FlowTask;

public final class VideoSocketClient2 implements SocketCallback {

    public LruCache<String, VideoDataBean> videoCache;
    public FileNameGenerator urlRewriter;

    @Override
    public void onUrl(String uri) {
        throw null;
    }

    public final void handleSocket(Socket socket, FlowTask task, Placeholder placeholder, boolean reopen) {
        throw null;
    }
}
