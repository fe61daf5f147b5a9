package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renvozo.library.mtsub.MTSubAppOptions;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Logger2Test {

    /** As in a fresh process: no writer yet, lines buffered (an earlier test's subscription SDK init installs one). */
    @Before
    @After
    public void reset() {
        Logger2.logger[0] = null;
        Logger2.buffer.clear();
        Logger2.bufferEnabled = true;
        // VERBOSE lets every line through until a test raises the level.
        Logger2.level = Log.VERBOSE;
    }

    /** Job: tagged log lines are kept until a writer is installed, then written with the prefixed tag. */
    @Test
    public void logsAreBufferedUntilAWriterIsInstalled() {
        List<String> written = new ArrayList<>();
        LogWriter writer = (level, tag, throwable, message, args) -> written.add(level + " " + tag + " " + message);

        Logger2.d("Pay", "order %s", "42");
        Logger2.e("MethodAspect", "disabled");
        Logger2.flushBufferTo(writer);
        // Levels are android.util.Log values, DEBUG 3 and ERROR 6, and tags gain MTSS_. The args
        // go to the writer unformatted.
        assertEquals(List.of("3 MTSS_Pay order %s", "6 MTSS_MethodAspect disabled"), written);
        assertTrue(Logger2.buffer.isEmpty());

        Logger2.logger[0] = writer;
        Logger2.level = Log.INFO;
        // DEBUG is below INFO, so this line never reaches the writer and the count stays 3.
        Logger2.d("Pay", "dropped below the level");
        Logger2.log(Log.WARN, "Pay", null, "kept");
        assertEquals("5 MTSS_Pay kept", written.get(written.size() - 1));
        assertEquals(3, written.size());
    }

    /** The subscription SDK's options install its writer, which gets the lines logged before it. */
    @Test
    public void subscriptionOptionsInstallTheWriter() {
        Logger2.d("Pay", "before init");
        // Building the options installs AndroidLogWriter and hands it the buffered line.
        new MTSubAppOptions(new MTSubAppOptions.Builder());
        assertTrue(Logger2.logger[0] instanceof AndroidLogWriter);
        assertTrue(Logger2.buffer.isEmpty());
    }
}
