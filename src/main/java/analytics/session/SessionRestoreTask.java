/*
 * Inserts a fresh session row when the shared state has no session id. It holds the state's lock,
 * so it can't interleave with stopSession or SessionEndTask.
 */
package analytics.session;

import android.text.TextUtils;

import com.renvozo.library.analytics.core.provider.ActivityTaskProvider;

public class SessionRestoreTask implements Runnable {
    @Override
    public void run() {
        SessionManager sessionManager = ActivityTaskProvider.i;

        synchronized (sessionManager.sessionState) {
            if (TextUtils.isEmpty(sessionManager.sessionState.sessionId)) {
                sessionManager.sessionState.rowId = sessionManager.sessionStore.insertSession("");
            }
        }
    }
}
