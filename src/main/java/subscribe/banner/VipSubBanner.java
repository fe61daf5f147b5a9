/*
 * Immutable value holding one banner's id, type, cover URI, video URI and scheme, with Gson names
 * for its serialized form. Equality and hash cover all five fields, and null fields count as equal
 * to null. isVip checks for type 2. The video URI is read only through getHttpVideoUri, which
 * rewrites it to plain http.
 */
package subscribe.banner;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class VipSubBanner {

    @SerializedName("id")
    private final long bannerId;

    @SerializedName("type")
    private final int type;

    @SerializedName("cover_pic")
    private final String coverUri;

    @SerializedName("video")
    private final String videoUri;

    @SerializedName("scheme")
    private final String scheme;

    public final String getHttpVideoUri() {
        String videoUri = this.videoUri;
        if (videoUri != null) {
            // only the first "https://" is replaced
            int start = StringsKt.indexOf(videoUri, "https://", 0, false);
            if (start >= 0) {
                videoUri = videoUri.substring(0, start) + "http://" + videoUri.substring(start + 8);
            }
        }
        return videoUri;
    }

    public VipSubBanner(long bannerId, int type, String coverUri, String videoUri, String scheme) {
        this.bannerId = bannerId;
        this.type = type;
        this.coverUri = coverUri;
        this.videoUri = videoUri;
        this.scheme = scheme;
    }

    public final long getBannerId() {
        return this.bannerId;
    }

    public final String getCoverUri() {
        return this.coverUri;
    }

    public final String getScheme() {
        return this.scheme;
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Compares all five fields, and the null-safe comparison treats two null strings as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof VipSubBanner) {
                VipSubBanner other = (VipSubBanner) o;
                if (this.bannerId == other.bannerId && this.type == other.type && Intrinsics.areEqual(this.coverUri, other.coverUri) && Intrinsics.areEqual(this.videoUri, other.videoUri) && Intrinsics.areEqual(this.scheme, other.scheme)) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }

    public final boolean isVip() {
        return 2 == this.type;
    }

    @Override
    public int hashCode() {
        // Chains the fields with the usual multiplier of 31 in declaration order, and a null
        // string adds 0. Any field added to equals must be added here too, or equal objects could
        // hash differently.
        int result = (Long.valueOf(this.bannerId).hashCode() * 31 + this.type) * 31;
        result = (result + (this.coverUri != null ? this.coverUri.hashCode() : 0)) * 31;
        result = (result + (this.videoUri != null ? this.videoUri.hashCode() : 0)) * 31;
        return result + (this.scheme != null ? this.scheme.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append("VipSubBanner(bannerId=").append(this.bannerId).append(", type=").append(this.type).append(", coverUri=").append(this.coverUri).append(", videoUri=").append(this.videoUri).append(", scheme=").append(this.scheme).append(")").toString();
    }
}
