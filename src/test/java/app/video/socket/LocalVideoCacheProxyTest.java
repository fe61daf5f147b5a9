/*
 * Each test drives the proxy's socket client by hand instead of through a running proxy. `fetch`
 * opens a loopback `ServerSocket` and connects a player socket to it. It wraps the accepted end in
 * the client's `SocketDataWriter` and runs `processRequest` with a `FlowTask` on its own thread.
 * It then reads the player end until the client closes it, so the returned bytes are the full HTTP
 * response. `body` cuts the headers off at the first blank line. The cache folder and file names
 * are set in `setUp`, so each URL's slices land in a folder named after its last path segment.
 */
package app.video.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.renvozo.lib.videocache3.cache.FileSliceCachePool;
import com.renvozo.lib.videocache3.cache.FileSlicePiece;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.cache.config2.CacheDirectory;
import app.cache.listener.FileCacheListener;
import app.cache.storage.FixedPieceStorage;
import proxy.flow.FlowCallback;
import proxy.flow.FlowTask;
import proxy.flow.FlowWriterFactory;
import proxy.flow.NetworkFlow;
import standin.video.VideoCdnServer;

/**
 * Job 1: a player's request for a video goes through the local proxy's socket client, which
 * downloads the video from the CDN (a stand-in on 127.0.0.1) in slices, streams it to the player's
 * socket and keeps the slices on disk, so the next request is served from the cache.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocalVideoCacheProxyTest {
    /**
     * The video has 2,500,000 bytes, which `setUp` fills from a `Random` seeded with 7, so every
     * run serves the same content.
     */
    private final byte[] video = new byte[2_500_000];
    private VideoCdnServer cdn;
    private Context context;
    private CacheDirectory config;
    private File cacheDir;

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(video);
        // The server serves these bytes, and its `gets` counter lets the cache test prove that no
        // second download happened.
        cdn = new VideoCdnServer(video);
        context = RuntimeEnvironment.getApplication();
        // The returned proxy server is not kept; the call is made before any `VideoSocketClient`
        // is built.
        ProxyServerHolder.getProxyServer(context);
        cacheDir = new File(context.getCacheDir(), "video-cache");
        config = new CacheDirectory();
        // The listener only answers the cache folder; it ignores notices of added and removed
        // files.
        config.fileCacheListener = new FileCacheListener() {
            @Override public File getCacheDir() { return cacheDir; }
            @Override public void onFileAdded(File file) {}
            @Override public void onFileRemoved(File file) {}
        };
        // A URL made by `cdn.url("/v/a.mp4")` caches under a folder named `a.mp4`, which is the
        // folder the first test inspects.
        config.fileNameGenerator = uri -> Uri.parse(uri).getLastPathSegment();
    }

    @After
    public void tearDown() {
        cdn.stop();
    }

    @Test
    public void videoIsServedThroughTheProxyAndCachedInSlices() throws Exception {
        String url = cdn.url("/v/a.mp4");

        byte[] first = fetch(url);
        // The status line fits in the first 40 bytes. A start of 0 with a length of -1 asks for
        // the whole file, hence 200 and not 206.
        assertTrue(new String(first, 0, 40).startsWith("HTTP/1.1 200 OK"));
        assertArrayEquals(video, body(first));

        // The slices saved with the cache file cover the whole video. The client saves them while
        // it shuts down, after the player has its last byte.
        File videoDir = new File(cacheDir, "a.mp4");
        File slices = new File(videoDir, "slices.cache");
        // This polls up to 100 times every 50 ms, about 5 seconds, for the word "end" in the slice
        // file. The file must already exist, or `readAllBytes` throws.
        for (int i = 0; i < 100 && !new String(Files.readAllBytes(slices.toPath())).contains("end"); i++) {
            Thread.sleep(50);
        }
        FileSliceCachePool pool = new FileSliceCachePool();
        // The saved slices are read back into a fresh pool. A first piece running from 0 to
        // 2,500,000 means the whole video is stored as one contiguous slice.
        pool.loadSlice("a.mp4", videoDir.getPath(), video.length, new FixedPieceStorage(0, 1));
        FileSlicePiece piece = pool.getSlicePieceList().getFirst();
        assertEquals(0, piece.getStart());
        assertEquals(video.length, piece.getEnd());

        // A second request is answered from the cache, with no download.
        int downloads = cdn.gets.get();
        assertArrayEquals(video, body(fetch(url)));
        // An unchanged GET count shows that the second response came from the disk cache.
        assertEquals(downloads, cdn.gets.get());
    }

    @Test
    public void aRangeRequestGetsThatRangeOfTheVideo() throws Exception {
        String url = cdn.url("/v/b.mp4");

        // The request starts at byte 1,000,000 and asks for 500,000 bytes. The header names the
        // range up to the file's end, while the body checked is exactly the asked 500,000 bytes.
        byte[] response = fetch(url, new TaskConfig(url, 1_000_000, 500_000, false));

        String header = new String(response, 0, 200);
        assertTrue(header.startsWith("HTTP/1.1 206 PARTIAL CONTENT"));
        assertTrue(header.contains("Content-Range: bytes 1000000-2499999/2500000"));
        assertArrayEquals(Arrays.copyOfRange(video, 1_000_000, 1_500_000), body(response));
    }

    @Test
    public void withTheCdnDownThePlayerConnectionIsClosedWithoutData() throws Exception {
        String url = cdn.url("/v/c.mp4");
        // With the server stopped, the download cannot start, and the client closes the player
        // socket without writing, so `fetch` reads zero bytes.
        cdn.stop();

        assertEquals(0, fetch(url).length);
    }

    /** The client's flow for a plain CDN, as it makes its second one, lets go of its cache file when it is closed. */
    @Test
    public void theNetworkFlowClosesItsCacheFileWhenClosed() throws Exception {
        String url = cdn.url("/v/d.mp4");
        // The cast fails the test if the factory picks any flow type other than `NetworkFlow` for
        // these flags.
        NetworkFlow flow = (NetworkFlow) FlowWriterFactory.createFlow(context, config, url, false, false, true);
        // The writer wraps an unconnected `Socket`; the client is only needed to create it, and
        // nothing reads what the flow writes.
        VideoSocketClient client = new VideoSocketClient(context, config, url, "player", uri -> { });
        // The latch has a count of one, so either `onStart` or `onEnd` releases the wait.
        CountDownLatch done = new CountDownLatch(1);
        FlowTask task = new FlowTask(1, url, null, "d.mp4", url, "d.mp4", new TaskConfig(url, 0, -1, false), null, false, null);
        flow.processTask(task, client.new SocketDataWriter(new Socket(), client), new FlowCallback() {
            @Override public void onStart() { done.countDown(); }
            @Override public void onEnd() { done.countDown(); }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));

        flow.closeFlow();
        // After `closeFlow`, the flow's cache store must no longer hold a file.
        assertNull(flow.cacheStore.file);
    }

    private byte[] fetch(String url) throws Exception {
        return fetch(url, new TaskConfig(url, 0, -1, false));
    }

    private byte[] fetch(String url, TaskConfig request) throws Exception {
        VideoSocketClient client = new VideoSocketClient(context, config, url, "player", uri -> { });
        // Port 0 picks a free loopback port. The player connects before `accept`, and the pending
        // connection waits in the backlog of one.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
             Socket player = new Socket("127.0.0.1", proxy.getLocalPort())) {
            Socket accepted = proxy.accept();
            VideoSocketClient.SocketDataWriter writer = client.new SocketDataWriter(accepted, client);
            String name = Uri.parse(url).getLastPathSegment();
            FlowTask task = new FlowTask(1, url, null, name, url, name, request, null, false, null);
            // `processRequest` runs on its own thread so that this thread can read the player side
            // at the same time. Otherwise the client could block on a full socket buffer.
            new Thread(() -> client.processRequest(writer, task)).start();
            // A 20 second read timeout turns a stalled client into a `SocketTimeoutException`
            // instead of a hang.
            player.setSoTimeout(20_000);
            InputStream in = player.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // `read` returns -1 only when the client closes its end of the connection.
            while ((read = in.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    /**
     * The search looks for two adjacent LF bytes. For example, `"HTTP/1.1 200 OK\n\nXYZ"` yields
     * `XYZ`, and a response with no such pair yields an empty array.
     */
    private static byte[] body(byte[] response) {
        for (int i = 0; i + 1 < response.length; i++) {
            if (response[i] == '\n' && response[i + 1] == '\n') {
                return Arrays.copyOfRange(response, i + 2, response.length);
            }
        }
        return new byte[0];
    }
}
