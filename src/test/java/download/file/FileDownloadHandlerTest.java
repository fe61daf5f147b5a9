/*
 * Checks that a download through the shared HTTP client lands whole at its save path and reports
 * either completion or an error. The download helper builds a request for the URL and an anonymous
 * FileDownloadHandler. Its completion and error callbacks each drop one summary string into a
 * one-slot queue. The helper hands both to the client and waits up to ten seconds for that string.
 * Each test compares the string and, on success, the bytes on disk.
 */
package download.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.support.context.AppContext2;
import net.jalvovia.HttpClient;
import net.jalvovia.RequestBuilder;
import standin.video.VideoCdnServer;

/**
 * A file fetched through the shared HTTP client into its save path, as the account
 * web page's module download does (attachRequest, then enqueue on the client's OkHttp).
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadHandlerTest {

    private String download(String url, File target) throws Exception {
        // Assigned on every call, before the client is touched, because Robolectric gives each
        // test a fresh application.
        AppContext2.application = RuntimeEnvironment.getApplication();
        // Capacity one keeps the first callback's result; a second add on the full queue would
        // throw IllegalStateException on the callback's thread.
        BlockingQueue<String> result = new ArrayBlockingQueue<>(1);
        RequestBuilder request = new RequestBuilder();
        request.setBaseUrl(url);
        FileDownloadHandler handler = new FileDownloadHandler(target.getPath()) {
            @Override
            public void onBegin(long fileSize, long contentLength) {
            }

            @Override
            public void onProgress(long fileSize, long contentLength, long current) {
            }

            @Override
            public void onComplete(long fileSize, long contentLength, long written) {
                // Written over file size, e.g. "complete 1000/1000" when a 1000-byte body is fully
                // written.
                result.add("complete " + written + "/" + fileSize);
            }

            @Override
            public void notifyError(RequestBuilder task, int statusCode, Exception e) {
                // The unreachable-server test expects a status code of -1 here.
                result.add("error " + statusCode);
            }
        };
        HttpClient client = HttpClient.getInstance();
        client.attachRequest(request, handler);
        // The request is first attached to the handler, then started asynchronously on the
        // client's own OkHttp instance, so the result arrives on another thread.
        client.enqueue(request, handler, client.okHttpClient);
        // Returns null if neither callback fires within ten seconds, so a hang shows up as a
        // failed assertion rather than a stuck test.
        return result.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void fileIsDownloadedWholeToItsSavePath() throws Exception {
        byte[] bytes = new byte[300_000];
        // A fixed seed gives the same 300,000 bytes on every run.
        new Random(3).nextBytes(bytes);
        VideoCdnServer server = new VideoCdnServer(bytes);
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "modules/page.zip");
        try {
            assertEquals("complete 300000/300000", download(server.url("/module/page.zip"), target));
            assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aLongerOldFileAtTheSavePathIsReplacedWhole() throws Exception {
        byte[] bytes = new byte[1000];
        new Random(4).nextBytes(bytes);
        VideoCdnServer server = new VideoCdnServer(bytes);
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "modules/old.zip");
        target.getParentFile().mkdirs();
        // An older file of 3000 zero bytes, longer than the 1000-byte download; if the handler
        // wrote over it without truncating, 2000 stale bytes would remain and assertArrayEquals
        // would fail.
        Files.write(target.toPath(), new byte[3000]);
        try {
            assertEquals("complete 1000/1000", download(server.url("/module/old.zip"), target));
            assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anUnreachableServerIsReportedAsAnError() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "modules/none.zip");
        // Nothing answers at this address, so the error callback has to fire within the poll
        // timeout.
        assertEquals("error -1", download("http://127.0.0.1:9/none.zip", target));
    }
}
