/*
 * Runs the crash init for env 3 and reads back the app id, channel and version it gave the crash
 * reporting SDK.
 */
package app.init3;

import static org.junit.Assert.assertEquals;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashInitTest {

    @Test
    public void releaseStartsCrashReportingWithTheReleaseIdChannelAndVersion() {
        // The SDK's upload goes to this machine, where nothing listens.
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        // The second argument is the env number; 3 selects the release settings checked below.
        new CrashInit().initSdk(RuntimeEnvironment.getApplication(), 3);
        assertEquals("<BUGLY_APP_ID_RELEASE>", CrashReport.getAppID());
        assertEquals("tencent", CrashReport.getAppChannel());
        assertEquals("1.0.1", CrashReport.getAppVer());
    }
}
