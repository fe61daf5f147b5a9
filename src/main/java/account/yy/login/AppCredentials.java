/*
 * Immutable pair of a non-null app id and app key with value semantics. equals compares both
 * strings, hashCode combines them as the appId hash times 31 plus the appKey hash, and toString
 * prints both under the label YYUDB.
 */
package account.yy.login;

import kotlin.jvm.internal.Intrinsics;

public final class AppCredentials {

    public final String appId;

    public final String appKey;

    public AppCredentials(String appId, String appKey) {
        Intrinsics.checkNotNullParameter(appId, "appId");
        Intrinsics.checkNotNullParameter(appKey, "appKey");
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppCredentials)) {
            return false;
        }
        AppCredentials other = (AppCredentials) obj;
        return Intrinsics.areEqual(this.appId, other.appId) && Intrinsics.areEqual(this.appKey, other.appKey);
    }

    @Override
    public int hashCode() {
        // The constructor's null checks ensure neither hashCode call here can dereference null.
        return this.appKey.hashCode() + (this.appId.hashCode() * 31);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("YYUDB(appId=");
        builder.append(this.appId);
        builder.append(", appKey=");
        return builder.append(this.appKey).append(')').toString();
    }
}
