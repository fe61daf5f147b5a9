/*
 * Groups a non-null project name and app key with a mutable platform field that starts as "yy";
 * the constructor rejects null for either string.
 */
package account.yy.login;

import kotlin.jvm.internal.Intrinsics;

public final class ProjectConfig {

    public final String projectName;

    public final String appKey;

    public String platform = "yy";

    public ProjectConfig(String projectName, String appKey) {
        Intrinsics.checkNotNullParameter(projectName, "projectName");
        Intrinsics.checkNotNullParameter(appKey, "appKey");
        this.projectName = projectName;
        this.appKey = appKey;
    }
}
