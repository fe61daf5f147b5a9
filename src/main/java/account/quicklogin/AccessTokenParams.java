/*
 * Bundles a quick-login token with a gyUid and a mobile operator, rejecting null for any of them.
 * toParams flattens them into a string map for a request, and an empty token yields an empty map.
 */
package account.quicklogin;

import android.text.TextUtils;

import com.renvozo.library.account.open.MobileOperator;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AccessTokenParams extends AccessParams {
    public final String gyUid;
    public final MobileOperator mobileOperator;

    public AccessTokenParams(String token, String gyUid, MobileOperator mobileOperator) {
        super(token);
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(gyUid, "gyUid");
        Intrinsics.checkNotNullParameter(mobileOperator, "mobileOperator");
        this.gyUid = gyUid;
        this.mobileOperator = mobileOperator;
    }

    @Override
    public Map<String, String> toParams() {
        String accessCode = token;
        Intrinsics.checkNotNullExpressionValue(accessCode, "accessCode");
        Map<String, String> map = new HashMap<>();
        // With an empty token no key is written, so callers get an empty map rather than a partial
        // one.
        if (TextUtils.isEmpty(accessCode)) {
            map.clear();
            return map;
        } 
        map.put("external_token", accessCode);
        map.put("gyuid", gyUid);
        // The operator is turned into the same statistics name that NumberPrefetcher reports as
        // carrier_name, and is sent here under the platform key.
        String staticsOperatorName = MobileOperator.getStaticsOperatorName(mobileOperator);
        Intrinsics.checkNotNullExpressionValue(staticsOperatorName, "getStaticsOperatorName(mobileOperator)");
        map.put("platform", staticsOperatorName);
        return map;
    }
}
