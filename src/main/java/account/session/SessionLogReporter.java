/*
 * Sends each report to AccountSdkLog according to the level's ordinal: 0 is debug, 1 info, 2
 * warning and 3 error, and any other ordinal is not logged. Only the payload's JSON text is
 * logged, and the component and the state argument are ignored.
 */
package account.session;

import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.util.AccountSdkLog;

import org.json.JSONObject;

/**
 * Default {@link AccountLogReport} implementation that forwards to {@link AccountSdkLog}.
 */
public class SessionLogReporter extends AccountLogReport {
    public SessionLogReporter(SessionState state) { }

    @Override
    public void report(AccountLogReport.Level level, String component, JSONObject payload) {
        switch (level.ordinal()) {
            case 0: AccountSdkLog.logDebug(payload.toString()); break;
            case 1: AccountSdkLog.logInfo(payload.toString()); break;
            case 2: AccountSdkLog.logWarning(payload.toString()); break;
            case 3: AccountSdkLog.logError(payload.toString()); break;
        }
    }
}
