/*
 * Drives MtUploadService through its Messenger binder as a bound client would. setUp builds fresh
 * storage and token servers under a temp directory, creates the service and registers a reply
 * Messenger under a client id. Each test then sends one upload request and polls the main looper
 * until a reply other than 103 arrives. The cases are a successful upload whose returned URL
 * serves the same bytes, a token-server error passed through with its code and message, and a
 * token server that keeps answering 503, which is asked three times in all before the failure is
 * reported.
 */
package com.renvozo.mtuploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.renvozo.mtuploader.bean.MtUploadBean;
import com.renvozo.mtuploader.bean.MtUploadRequestTokenBean;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import app.cache.TokenDbHelper;
import app.support.context.AppContext2;
import standin.storage.StorageServer;
import standin.storage.TokenServer;

/**
 * The upload service as a client uses it: bind, register a reply Messenger, send an upload request
 * for a file, and hear back progress and the result, against the token and storage stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MtUploadServiceTest {

    private File root;
    private StorageServer storage;
    private TokenServer tokens;
    private Messenger service;
    /**
     * Holds copies of the service's replies in arrival order. The reply handler runs on the main
     * looper, so entries only appear while that looper is idled.
     */
    private final List<Message> replies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        root = Files.createTempDirectory("mtupload").toFile();
        storage = new StorageServer(new File(root, "storage"));
        tokens = new TokenServer(storage);
        // The service side reads its context and token database through these statics. Clearing
        // the helper instance keeps a helper left by an earlier test from being reused.
        AppContext2.context = RuntimeEnvironment.getApplication();
        TokenDbHelper.instance = null;
        // Robolectric creates the service, and its onBind binder is wrapped in a Messenger, so
        // sends reach the service's handler without going through bindService.
        service = new Messenger(Robolectric.buildService(MtUploadService.class).create().get().onBind(new Intent()));
        Message register = Message.obtain(null, 101);
        // Message.obtain(msg) keeps a copy because the looper recycles the original message once
        // the handler returns.
        register.replyTo = new Messenger(new Handler(Looper.getMainLooper(), msg -> replies.add(Message.obtain(msg))));
        register.getData().putString("clientId", "client-1");
        service.send(register);
    }

    @After
    public void tearDown() {
        tokens.stop();
        storage.stop();
    }

    /** Sends an upload request for the file and waits for its result message. */
    private Message upload(File file, String uploadKey, String tokenServer) throws Exception {
        // The second test passes a null uploadKey here and expects the token server's validation
        // error to come back.
        MtUploadBean bean = new MtUploadBean("access-token", file.getPath(), "photo", 0);
        bean.setClientId("client-1");
        bean.setUploadKey(uploadKey);
        bean.setSuffix("jpg");
        MtUploadRequestTokenBean server = new MtUploadRequestTokenBean();
        // The token request goes to whatever base URL the test passes, which lets the last test
        // point it at its own always-busy server.
        server.setRequestServer(tokenServer);
        bean.setRequestTokenBean(server);
        Message request = Message.obtain(null, 102);
        request.getData().putParcelable("bean", bean);
        service.send(request);
        // Waits up to 20 seconds of wall time, because replies keep arriving after send returns.
        // Each round idles the main looper so queued replies reach the handler, then checks the
        // newest one: 103 is treated as progress and any other code ends the wait. If only
        // progress replies come, the call fails and lists them.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Message last = replies.isEmpty() ? null : replies.get(replies.size() - 1);
            if (last != null && last.what != 103) {
                return last;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no result, replies: " + replies);
    }

    private File file(int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding Random with the size gives the same contents for the same size. Every call
        // writes the same photo.jpg path and overwrites the previous file.
        new Random(size).nextBytes(bytes);
        File file = new File(root, "photo.jpg");
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void aBoundClientUploadsAFileAndGetsItsUrl() throws Exception {
        File photo = file(5000);

        Message result = upload(photo, "whee", tokens.baseUrl());

        Bundle data = result.getData();
        // data.toString() serves as the failure message, so a wrong reply shows its whole bundle.
        assertEquals(data.toString(), 104, result.what);
        assertEquals(photo.getPath(), data.getString("id"));
        // The first reply must be a progress message (103), which comes before the result.
        assertEquals(103, replies.get(0).what);
        // The result's message field is JSON whose url points at the storage server; fetching it
        // must return exactly the bytes that were uploaded.
        String url = new JSONObject(data.getString("message")).getString("url");
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void theTokenServersErrorReachesTheClient() throws Exception {
        Message result = upload(file(100), null, tokens.baseUrl());

        assertEquals(105, result.what);
        assertEquals(10001, result.getData().getInt("code"));
        assertEquals("app and type are required", result.getData().getString("message"));
    }

    @Test
    public void anAnswerThatIsNoTokenListIsAskedForTwiceMoreThenReported() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(503, 4);
            exchange.getResponseBody().write("busy".getBytes());
            exchange.close();
        });
        busy.start();

        // This server answers every request with 503 and the body "busy", which is not a token
        // list.
        Message result = upload(file(100), "whee", "http://127.0.0.1:" + busy.getAddress().getPort());
        busy.stop(0);

        assertEquals(105, result.what);
        assertEquals(-102, result.getData().getInt("code"));
        // Three requests in all: the first one plus two more before the -102 failure is sent.
        assertEquals(3, requests.get());
    }
}
