/*
 * Wraps one has_permission flag that Gson maps from JSON, with value equality and a readable
 * string form.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;
import com.renvozo.account.util.CommonUtils;

public final class PermissionCheckData {

    @SerializedName("has_permission")
    private boolean hasPermission;

    /**
     * Gson calls this no-argument constructor before filling fields, so a response without the key
     * reads as no permission.
     */
    public PermissionCheckData() {
        this.hasPermission = false;
    }

    @Override
    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof PermissionCheckData) {
                PermissionCheckData other = (PermissionCheckData) object;
                if (this.hasPermission == other.hasPermission) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Agrees with equals: true hashes to 1 and false to 0.
        return this.hasPermission ? 1 : 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = CommonUtils.newBuilder("PermissionCheckData(has_permission=");
        builder.append(this.hasPermission);
        builder.append(")");
        return builder.toString();
    }
}
