/*
 * Wraps one integer level read from the JSON key level; equality, hashing and toString depend on
 * it alone.
 */
package app.data.model;

import com.google.gson.annotations.SerializedName;

public final class RenewLevelData {
    @SerializedName("level")
    private int level;

    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof RenewLevelData) && this.level == ((RenewLevelData) obj).level;
        }
        return true;
    }

    public int hashCode() {
        // Integer.hashCode returns the value itself, so level 3 hashes to 3.
        return Integer.hashCode(this.level);
    }

    public String toString() {
        return "RenewLevelData(level=" + this.level + ')';
    }
}
