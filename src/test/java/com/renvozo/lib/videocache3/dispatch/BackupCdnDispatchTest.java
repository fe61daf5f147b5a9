/*
 * Checks how DispatchV2Chain chooses the host for a play URL once a backup CDN map is set. Backups
 * are tried in list order and each is skipped after an error is reported for it, then the source
 * host is used, and interrupt(-1) forgets all errors. A recording Chain appended after the
 * dispatch captures the realPlayUrl it receives. play() builds the same task each time, so only
 * the dispatch's error state changes between calls, and the static dispatchCdnBean is cleared
 * after the test.
 */
package com.renvozo.lib.videocache3.dispatch;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.renvozo.lib.videocache3.bean.DispatchCdnBean;
import com.renvozo.lib.videocache3.chain.Chain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import app.cache.chain.ChainCallback;
import app.cache.chain.DispatchV2Chain;
import app.cache.config.PlayUrlHolder;
import app.cache.config3.VideoCacheConfig;
import app.cache.info.VideoInfoCache;
import app.video.socket.BaseSocketWriter;
import app.video.socket.TaskConfig;
import proxy.flow.CacheStorage;
import proxy.flow.FlowCallback;
import proxy.flow.FlowTask;

/** Job 2: the dispatch chain plays a video from a backup CDN host that has had no errors. */
@RunWith(RobolectricTestRunner.class)
public class BackupCdnDispatchTest {

    private static final String SOURCE = "http://src.example/v/a.mp4";
    /**
     * Written by the appended chain and reset by play() before each run.
     */
    private String played;

    @After
    public void clearConfig() {
        VideoCacheConfig.dispatchCdnBean = null;
    }

    @Test
    public void backupHostsWithoutErrorsAreTriedBeforeTheSourceHost() {
        // Maps src.example to cdn1.example and then cdn2.example, the order in which they are
        // tried.
        VideoCacheConfig.dispatchCdnBean = new DispatchCdnBean(0, null,
                Collections.singletonMap("src.example", Arrays.asList("cdn1.example", "cdn2.example")), 0, 0);
        Context context = RuntimeEnvironment.getApplication();
        ChainCallback lifecycle = new ChainCallback() {
            @Override public void onStart(Chain chain) {}
            @Override public void onFinish(Chain chain) {}
            @Override public void onProceed(Chain chain, FlowCallback flowCallback) {}
        };
        DispatchV2Chain dispatch = new DispatchV2Chain(context, lifecycle, uri -> uri);
        dispatch.append(new Chain(context, lifecycle, uri -> uri) {
            @Override
            public void process(ChainParams params, CacheStorage writer, FlowCallback callback) {
                played = params.videoUrl.realPlayUrl;
            }
        });

        assertEquals("http://cdn1.example/v/a_720.mp4", play(dispatch));
        dispatch.reportError(SOURCE, "http://cdn1.example/v/a_720.mp4", new Exception("403"));
        assertEquals("http://cdn2.example/v/a_720.mp4", play(dispatch));
        dispatch.reportError(SOURCE, "http://cdn2.example/v/a_720.mp4", new Exception("403"));
        // With every backup failing, the source host is used while it has no errors.
        assertEquals("http://src.example/v/a_720.mp4", play(dispatch));
        // Interrupting with -1 forgets the errors.
        dispatch.interrupt(-1);
        // Clears the interrupt so the next play is processed again.
        dispatch.clearInterrupt();
        assertEquals("http://cdn1.example/v/a_720.mp4", play(dispatch));
    }

    private String play(DispatchV2Chain dispatch) {
        // Reset first, so a null result shows the recording chain was never reached.
        played = null;
        FlowTask task = new FlowTask(1, SOURCE, null, "a.mp4", SOURCE, "a_720.mp4",
                new TaskConfig(SOURCE, 0, -1, false), null, true, null);
        // The socket writer and the flow callback do nothing; only the URL that reaches the next
        // chain is checked.
        dispatch.process(new Chain.ChainParams(new PlayUrlHolder(SOURCE), null, task, new VideoInfoCache(), null),
                new BaseSocketWriter() {}, new FlowCallback() {
                    @Override public void onStart() {}
                    @Override public void onEnd() {}
                });
        return played;
    }
}
