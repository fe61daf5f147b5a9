/*
 * Holds one runtime permission to request, the title and description shown while it is being asked
 * for, and the aborted flag that stops the sequence when it is denied. Equality and hash code use
 * only the permission string, so two beans for the same permission with different texts are equal.
 */
package app.webview.permission;

import com.renvozo.account.util.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Desc: 权限申请的引导和声明
 * aborted: 该权限被拒绝时不再继续申请后续权限
 */
public final class PermissionBean {
    public final String permission;
    public final String title;
    public final String desc;
    public final boolean aborted;

    public PermissionBean(String permission, String title, String desc) {
        // aborted defaults to false, so denying this permission does not stop later ones from
        // being requested.
        this(permission, title, desc, false);
    }

    public PermissionBean(String permission, String title, String desc, boolean aborted) {
        CommonUtils.checkStringPairs(permission, "permission", title, "title", desc, "desc");
        this.permission = permission;
        this.title = title;
        this.desc = desc;
        this.aborted = aborted;
    }

    public final String toString() {
        return "WebViewPermissionBean(permission=" + this.permission + ", title=" + this.title + ", desc=" + this.desc + ", aborted=" + this.aborted + ')';
    }

    public final int hashCode() {
        return this.permission.hashCode();
    }

    @Override
    public final boolean equals(Object o) {
        return this == o || o instanceof PermissionBean && Intrinsics.areEqual(this.permission, ((PermissionBean) o).permission);
    }
}
