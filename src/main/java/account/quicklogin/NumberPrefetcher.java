/*
 * Abstract base for per-operator phone-number prefetchers. Subclasses implement startPrefetch,
 * error handling and state clearing, and deliver results through a PrefetchCallback typed to their
 * AccessParams. The shared reportNumber and reportToken methods build a string map of outcome
 * fields and log it as a prefetch_number event through AccountStatistics. The two events are told
 * apart by a type of get_num or get_token. prefetchSessionId is state kept across reportNumber
 * calls, so every attempt of one prefetch carries the same id.
 */
package account.quicklogin;

import android.content.Context;

import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.open.MobileOperator;

import java.util.HashMap;
import java.util.UUID;

import account.analytics.access.AccountStatistics;
import kotlin.jvm.internal.Intrinsics;

public abstract class NumberPrefetcher<T extends AccessParams> {
    /**
     * Starts empty, and reportNumber replaces it with a new UUID on each first attempt, keeping it
     * for later attempts.
     */
    public String prefetchSessionId;
    public String prefetchTag;

    public NumberPrefetcher() {
        prefetchSessionId = "";
        prefetchTag = "";
    }

    public abstract void clearState();

    public abstract void handleError(Context context, int i);

    /**
     * The default does nothing beyond the null check. PrefetcherRegistry calls it on every lookup,
     * so a subclass can track the requested operator.
     */
    public void onOperatorSet(MobileOperator operator) {
        Intrinsics.checkNotNullParameter(operator, "operator");
    }

    public abstract void startPrefetch(Context context, PrefetchCallback<T> prefetchCallback, String str, ScreenName screenName);

    public final void reportNumber(String screenType, ScreenName screenName, boolean success, int errorCode, String errorDesc, MobileOperator mobileOperator, int prefetchTime, int networkType, Integer sceneType) {
        String sessionId;
        Intrinsics.checkNotNullParameter(mobileOperator, "mobileOperator");
        // Only attempt 1 opens a new session. Attempts 2 and later reuse the id from the most
        // recent first attempt, and if no first attempt has happened yet the id is still empty.
        if (prefetchTime == 1) {
            sessionId = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(sessionId, "randomUUID().toString()");
            this.prefetchSessionId = sessionId;
        } 
        HashMap<String, String> map = new HashMap<>();
        String staticsOperatorName = MobileOperator.getStaticsOperatorName(mobileOperator);
        Intrinsics.checkNotNullExpressionValue(staticsOperatorName, "getStaticsOperatorName(mobileOperator)");
        map.put("carrier_name", staticsOperatorName);
        map.put("prefetch_time", String.valueOf(prefetchTime));
        map.put("is_success", success ? "1" : "0");
        map.put("error_code", String.valueOf(errorCode));
        map.put("network_type", String.valueOf(networkType));
        map.put("type", "get_num");
        map.put("prefetch_session_id", this.prefetchSessionId);
        // error_desc is added only when it is non-null and non-empty; for example, null or ""
        // leave the key out.
        if ((errorDesc != null && errorDesc.length() != 0 ? 0 : 1) == 0) {
            map.put("error_desc", errorDesc);
        } 
        // sceneType maps 0 to init, 2 to logout, 1 to network and 3 to expire under
        // prefetch_scene. Null or any other value adds no prefetch_scene key, and the local
        // sessionId is reused here to hold the label.
        if (sceneType == null || sceneType.intValue() != 0) {
            if (sceneType == null || sceneType.intValue() != 2) {
                if (sceneType == null || sceneType.intValue() != 1) {
                    if (sceneType == null || sceneType.intValue() != 3) {
                        sessionId = null;
                        if ((sessionId != null && sessionId.length() != 0 ? 0 : 1) == 0) {
                            map.put("prefetch_scene", sessionId);
                        } 
                    } else {
                        sessionId = "expire";
                        if ((sessionId != null && sessionId.length() != 0 ? 0 : 1) == 0) {
                            map.put("prefetch_scene", sessionId);
                        } 
                    } 
                } else {
                    sessionId = "network";
                    if ((sessionId != null && sessionId.length() != 0 ? 0 : 1) == 0) {
                        map.put("prefetch_scene", sessionId);
                    } 
                } 
            } else {
                sessionId = "logout";
                if ((sessionId != null && sessionId.length() != 0 ? 0 : 1) == 0) {
                    map.put("prefetch_scene", sessionId);
                } 
            } 
        } else {
            sessionId = "init";
            if ((sessionId != null && sessionId.length() != 0 ? 0 : 1) == 0) {
                map.put("prefetch_scene", sessionId);
            } 
        } 
        AccountStatistics.logEvent("prefetch_number", screenType, screenName, map);
    }

    /**
     * Unlike reportNumber, this has no attempt count or scene and leaves prefetchSessionId
     * untouched, so token results carry no session id.
     */
    public final void reportToken(String screenType, ScreenName screenName, boolean success, int errorCode, String errorDesc, MobileOperator mobileOperator, int networkType) {
        Intrinsics.checkNotNullParameter(screenType, "screenType");
        Intrinsics.checkNotNullParameter(screenName, "screenName");
        Intrinsics.checkNotNullParameter(mobileOperator, "mobileOperator");
        HashMap<String, String> map = new HashMap<>();
        String staticsOperatorName = MobileOperator.getStaticsOperatorName(mobileOperator);
        Intrinsics.checkNotNullExpressionValue(staticsOperatorName, "getStaticsOperatorName(mobileOperator)");
        map.put("carrier_name", staticsOperatorName);
        map.put("token_success", success ? "1" : "0");
        map.put("error_code", String.valueOf(errorCode));
        map.put("network_type", String.valueOf(networkType));
        boolean noErrorDesc = true;
        if (!(errorDesc == null || errorDesc.length() == 0)) {
            noErrorDesc = false;
        } 
        if (!noErrorDesc) {
            map.put("error_desc", errorDesc);
        } 
        map.put("type", "get_token");
        AccountStatistics.logEvent("prefetch_number", screenType, screenName, map);
    }
}
