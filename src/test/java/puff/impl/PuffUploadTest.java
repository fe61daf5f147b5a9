/*
 * Runs the upload chain end to end in Robolectric. A DefaultPuffClient builds a bean for a file,
 * and PuffCall.execute runs on a worker thread. It fetches an upload token from TokenServer and
 * sends the file to StorageServer, whose settings each test adjusts first. setUp makes a temp
 * root, starts both servers and points HttpTokenFetcher.preStrategyUrl at the token server. It
 * also clears the TokenCache and PuffDbHelper singletons, so every test starts with no cached
 * token. Each upload returns a Puff.Response and UploadStatics pair. Successful tests download the
 * stored file from the returned url and compare its bytes.
 */
package puff.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import com.renvozo.puff.Puff;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import app.upload2.FileType;
import app.upload2.PuffCall;
import app.upload2.UploadConfig;
import puff.statics.UploadStatics;
import standin.storage.StorageServer;
import standin.storage.TokenServer;
import token.store.PuffDbHelper;
import token.store.TokenCache;
import upload.task.AsyncHandler;

/**
 * The upload chain as PushFileUtil runs it (DefaultPuffClient, its bean, PuffCall.execute off the
 * main thread) against the token and storage stand-ins: chunked uploads, token caching, failover to
 * the next server's token and the token's size limit.
 */
@RunWith(RobolectricTestRunner.class)
public class PuffUploadTest {

    private File root;
    private StorageServer storage;
    private TokenServer tokens;

    @Before
    public void setUp() throws Exception {
        root = Files.createTempDirectory("puff").toFile();
        storage = new StorageServer(new File(root, "storage"));
        tokens = new TokenServer(storage);
        HttpTokenFetcher.preStrategyUrl = tokens.baseUrl();
        // Without this, a token cached by an earlier test would skip the token request and throw
        // off counts such as tokens.requests == 1.
        TokenCache.instance = null;
        PuffDbHelper.instance = null;
    }

    @After
    public void tearDown() {
        tokens.stop();
        storage.stop();
    }

    private File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeded with the size, so two files of equal size get identical bytes; a.jpg and b.jpg of
        // 1000 bytes carry the same content.
        new Random(size).nextBytes(bytes);
        File file = new File(root, name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private Pair<Puff.Response, UploadStatics> upload(File file) throws Exception {
        UploadConfig config = new UploadConfig.Builder(RuntimeEnvironment.getApplication()).config;
        DefaultPuffClient client = new DefaultPuffClient(config);
        DefaultPuffBean bean = client.buildBean("whee", file.getPath(), FileType.PHOTO, "1", "access-token");
        // The FutureTask keeps execute's result or exception for get, and the separate thread
        // leaves the test thread free to run the main looper.
        FutureTask<Pair<Puff.Response, UploadStatics>> task = new FutureTask<>(new PuffCall(client, bean)::execute);
        new Thread(task).start();
        // The storage SDK reports on the main thread, so it is kept running while the call waits.
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Rethrows any exception from execute wrapped in ExecutionException.
        return task.get();
    }

    private static byte[] fetch(String url) throws Exception {
        // Reads the whole body at the url, so the stored bytes can be compared with the source
        // file.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void largeFilesGoUpInBlocksAndChunks() throws Exception {
        tokens.order = List.of("mtyun");
        tokens.thresholdSize = 64 * 1024;
        tokens.blockSize = 128 * 1024;
        tokens.chunkSize = 32 * 1024;
        // The 300,000 bytes exceed the 65,536 threshold. They split into two 131,072-byte blocks
        // and a last block of 37,856 bytes, which is one 32,768-byte chunk plus 5,088.
        File video = file("big.jpg", 300_000);

        Pair<Puff.Response, UploadStatics> result = upload(video);

        assertTrue(String.valueOf(result.first), result.first.isSuccess());
        assertArrayEquals(Files.readAllBytes(video.toPath()), fetch(result.first.response.getString("url")));
    }

    @Test
    public void aFileOfWholeBlocksKeepsItsLastBlock() throws Exception {
        tokens.order = List.of("mtyun");
        tokens.thresholdSize = 64 * 1024;
        tokens.blockSize = 128 * 1024;
        // 262,144 bytes is exactly two 131,072-byte blocks, so the remainder is zero and the last
        // block is a full one.
        File video = file("even.jpg", 256 * 1024);

        Pair<Puff.Response, UploadStatics> result = upload(video);

        assertTrue(String.valueOf(result.first), result.first.isSuccess());
        assertArrayEquals(Files.readAllBytes(video.toPath()), fetch(result.first.response.getString("url")));
    }

    @Test
    public void aFailedUploadMovesOnToTheNextServersToken() throws Exception {
        // One server's upload address points where nothing answers. The upload must still succeed,
        // and domainList must record that this address was tried.
        tokens.uploadUrls.put("qiniu", "http://127.0.0.1:9");
        File photo = file("d.jpg", 5000);

        Pair<Puff.Response, UploadStatics> result = upload(photo);

        assertTrue(String.valueOf(result.first), result.first.isSuccess());
        assertTrue(result.second.domainList.toString(), result.second.domainList.contains("http://127.0.0.1:9"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(result.first.response.getString("url")));
    }

    @Test
    public void tokensAreFetchedOnceAndCachedForLaterUploads() throws Exception {
        assertTrue(upload(file("a.jpg", 1000)).first.isSuccess());
        assertTrue(upload(file("b.jpg", 1000)).first.isSuccess());

        // Two uploads but one token request, so the second upload used the cached token.
        assertEquals(1, tokens.requests);
    }

    @Test
    public void aCachedTokenLookupLeavesTheSharedDatabaseOpenForAnotherUpload() throws Exception {
        assertTrue(upload(file("a.jpg", 1000)).first.isSuccess());
        // Another upload's query, still reading the shared database.
        Cursor cursor = PuffDbHelper.instance.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM PuffToken", null);

        // The second upload runs while the cursor above is still open on the shared database.
        assertTrue(upload(file("b.jpg", 1000)).first.isSuccess());

        // Only succeeds if the second upload's cached-token lookup left the shared database open.
        assertTrue(cursor.moveToFirst());
        cursor.close();
    }

    @Test
    public void aFileOverTheTokenSizeLimitFailsInTheTokenStep() throws Exception {
        // A 500-byte limit, below the 1000-byte file, so the upload must stop at the token step.
        tokens.fsizeLimit = 500;

        Pair<Puff.Response, UploadStatics> result = upload(file("c.jpg", 1000));

        assertFalse(result.first.isSuccess());
        assertEquals("token", result.first.error.step);
        assertEquals(-20005, result.first.error.code);
        assertEquals(-1, result.second.result);
    }

    @Test
    public void aServerErrorWithAnEmptyOrUnreadableJsonBodyFailsInTheUploadStep() throws Exception {
        // A one-element array so the handler lambda reads whichever body the loop sets next.
        String[] body = {""};
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // A length of -1 sends no body, whereas 0 would mean a chunked body of unknown length.
            exchange.sendResponseHeaders(500, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        failing.start();
        tokens.order = List.of("mtyun");
        // Only one server is in the order, and its upload goes to the failing server, so there is
        // no other token to fall back to.
        tokens.uploadUrls.put("mtyun", "http://127.0.0.1:" + failing.getAddress().getPort());
        try {
            for (String text : new String[]{"", "<html>"}) {
                body[0] = text;
                // The progress reports arrive only after the upload has failed past its last token.
                CountDownLatch failed = new CountDownLatch(1);
                if (AsyncHandler.instance == null) {
                    AsyncHandler.instance = new AsyncHandler();
                }
                // The posted task holds the AsyncHandler's handler on failed.await(), so anything
                // posted to it afterwards waits until countDown.
                AsyncHandler.instance.handler.post(() -> {
                    try {
                        failed.await();
                    } catch (InterruptedException ignored) {
                    }
                });

                Pair<Puff.Response, UploadStatics> result = upload(file("e.jpg", 1000));
                // Releases the held handler so the queued reports run before the next body is
                // tried.
                failed.countDown();

                assertEquals(text, -2, result.second.result);
                // The code comes from the HTTP status, whether the body is empty or not JSON.
                assertEquals(500, result.first.error.code);
            }
        } finally {
            // A delay of 0 stops the server at once.
            failing.stop(0);
        }
    }
}
