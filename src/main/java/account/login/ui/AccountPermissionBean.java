/*
 * Immutable description of one runtime permission to request: the permission name, the title and
 * description shown while asking for it, and an aborted flag. When a permission marked aborted is
 * denied, PermissionRequestDialog stops the request chain.
 */
package account.login.ui;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class AccountPermissionBean {
    @NotNull
    public final String permission;
    @NotNull
    public final String title;
    @NotNull
    public final String desc;
    public final boolean aborted;

    /**
     * aborted defaults to false, so a denial of this permission does not stop the chain.
     */
    public AccountPermissionBean(@NotNull String permission, @NotNull String title, @NotNull String desc) {
        this(permission, title, desc, false);
    }

    public AccountPermissionBean(@NotNull String permission, @NotNull String title, @NotNull String desc, boolean aborted) {
        this.permission = permission;
        this.title = title;
        this.desc = desc;
        this.aborted = aborted;
    }

    /**
     * Equality and hashCode use only permission, so beans that differ only in title, desc or
     * aborted are equal, and a hash set keeps just one of them.
     */
    public boolean equals(Object other) {
        if (this == other)
            return true;
        else if (!(other instanceof AccountPermissionBean))
            return false;
        else if (!Intrinsics.areEqual(this.permission, ((AccountPermissionBean)other).permission))
            return false;
        else
            return true;
    }

    public int hashCode() {
        return this.permission.hashCode();
    }

    @NonNull
    public String toString() {
        // All four fields are printed, although equality looks at permission alone.
        return new StringBuilder("AccountPermissionBean(permission=").append(permission).append(", title=").append(title).append(", desc=").append(desc).append(", aborted=").append(aborted).append(')').toString();
    }
}
