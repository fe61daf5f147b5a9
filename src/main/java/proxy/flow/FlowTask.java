/*
 * Description of one proxied playback request: a task id, the source URL and its file name, the
 * URL and file name actually played, the parsed request, optional video data, preload and proxy
 * URL settings, and a dispatch flag. All fields are final. Equality and hashing cover all ten
 * fields, so two tasks match only when every field does. The constructor rejects null for the two
 * URLs, both file names and the request; videoData, preLoadConfig and proxyUrlParams may be null.
 */
package proxy.flow;

import app.cache.config.CacheConfig;
import app.cache.config2.PreloadConfig;
import com.renvozo.account.util.CommonUtils;
import app.video.socket.TaskConfig;

import com.renvozo.lib.videocache3.bean.VideoDataBean;

import kotlin.jvm.internal.Intrinsics;

public final class FlowTask {
    public final boolean dispatch;
    public final TaskConfig httpRequest;
    public final PreloadConfig preLoadConfig;
    public final String realPlayFileName;
    public final String realPlayUrl;
    public final CacheConfig proxyUrlParams;
    public final String sourceUrl;
    public final VideoDataBean videoData;
    public final String sourceUrlFileName;
    public final int taskId;

    /**
     * True when a preload configuration was given; the constructor accepts null for it.
     */
    public final boolean hasPreLoadConfig() {
        return this.preLoadConfig != null;
    }

    @Override
    public String toString() {
        // Labels follow the constructor parameter names, so videoData prints as videoDataBean and
        // realPlayFileName as realPlayFileNameWithParams.
        StringBuilder sb = CommonUtils.newBuilderWithString("FlowTask(taskId=");
        sb.append(this.taskId);
        sb.append(", sourceUrl=");
        sb.append(this.sourceUrl);
        sb.append(", videoDataBean=");
        sb.append(this.videoData);
        sb.append(", sourceUrlFileName=");
        sb.append(this.sourceUrlFileName);
        sb.append(", realPlayUrl=");
        sb.append(this.realPlayUrl);
        sb.append(", realPlayFileNameWithParams=");
        sb.append(this.realPlayFileName);
        sb.append(", httpGetRequest=");
        sb.append(this.httpRequest);
        sb.append(", preLoadConfig=");
        sb.append(this.preLoadConfig);
        sb.append(", dispatch=");
        sb.append(this.dispatch);
        sb.append(", proxyUrlParams=");
        sb.append(this.proxyUrlParams);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order: each step adds a field's hash, 0 for null, and
        // multiplies by 31, and the last field is added with no further multiply; int arithmetic
        // wraps on overflow.
        int k1 = taskId * 31;
        String k2 = this.sourceUrl;
        int hash;
        if (k2 != null) {
            hash = k2.hashCode();
        } else {
            hash = 0;
        }

        k1 = (k1 + hash) * 31;
        VideoDataBean videoDataValue = this.videoData;
        // k3 stays 0 unless proxyUrlParams is non-null, which is how a null last field adds
        // nothing.
        int k3 = 0;
        if (videoDataValue != null) {
            hash = videoDataValue.hashCode();
        } else {
            hash = 0;
        }

        k1 = (k1 + hash) * 31;
        String k4 = this.sourceUrlFileName;
        if (k4 != null) {
            hash = k4.hashCode();
        } else {
            hash = 0;
        }

        k1 = (k1 + hash) * 31;
        String k5 = this.realPlayUrl;
        if (k5 != null) {
            hash = k5.hashCode();
        } else {
            hash = 0;
        }

        k1 = (k1 + hash) * 31;
        String k6 = this.realPlayFileName;
        if (k6 != null) {
            hash = k6.hashCode();
        } else {
            hash = 0;
        }

        k1 = (k1 + hash) * 31;
        TaskConfig k7 = this.httpRequest;
        if (k7 != null) {
            hash = k7.hashCode();
        } else {
            hash = 0;
        }

        k1 = (k1 + hash) * 31;
        PreloadConfig k8 = this.preLoadConfig;
        if (k8 != null) {
            hash = k8.hashCode();
        } else {
            hash = 0;
        }

        k1 = (k1 + hash) * 31;
        boolean k9 = this.dispatch;
        // Example: with k1 at 10 before this step and dispatch true, the next line gives (10 + 1)
        // * 31 = 341, and a null proxyUrlParams leaves the result at 341.
        hash = k9 ? 1 : 0;

        k1 = (k1 + hash) * 31;
        CacheConfig k10 = this.proxyUrlParams;
        if (k10 != null) {
            k3 = k10.hashCode();
        }

        hash = k1 + k3;
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        // Reference-equal objects match at once. Otherwise the other object must be a FlowTask
        // whose fields all match, with null-aware areEqual for objects and == for taskId and
        // dispatch. TaskConfig as shown defines no equals or hashCode, so two tasks are equal only
        // when they share the same TaskConfig instance.
        if (this != o) {
            if (o instanceof FlowTask) {
                FlowTask other = (FlowTask) o;
                boolean sameTaskId;
                if (this.taskId == other.taskId) {
                    sameTaskId = true;
                } else {
                    sameTaskId = false;
                }

                if (sameTaskId
                        && Intrinsics.areEqual(this.sourceUrl, other.sourceUrl)
                        && Intrinsics.areEqual(this.videoData, other.videoData)
                        && Intrinsics.areEqual(this.sourceUrlFileName, other.sourceUrlFileName)
                        && Intrinsics.areEqual(this.realPlayUrl, other.realPlayUrl)
                        && Intrinsics.areEqual(this.realPlayFileName, other.realPlayFileName)
                        && Intrinsics.areEqual(this.httpRequest, other.httpRequest)
                        && Intrinsics.areEqual(this.preLoadConfig, other.preLoadConfig)
                        && this.dispatch == other.dispatch
                        && Intrinsics.areEqual(this.proxyUrlParams, other.proxyUrlParams)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Every null check runs before any field is set, so a rejected call leaves no partly built
     * task.
     */
    public FlowTask(int taskId, String sourceUrl, VideoDataBean videoDataBean, String sourceUrlFileName, String realPlayUrl, String realPlayFileNameWithParams, TaskConfig httpGetRequest, PreloadConfig preLoadConfig, boolean dispatch, CacheConfig proxyUrlParams) {
        Intrinsics.checkParameterIsNotNull(sourceUrl, "sourceUrl");
        Intrinsics.checkParameterIsNotNull(sourceUrlFileName, "sourceUrlFileName");
        Intrinsics.checkParameterIsNotNull(realPlayUrl, "realPlayUrl");
        Intrinsics.checkParameterIsNotNull(realPlayFileNameWithParams, "realPlayFileNameWithParams");
        Intrinsics.checkParameterIsNotNull(httpGetRequest, "httpGetRequest");
        this.taskId = taskId;
        this.sourceUrl = sourceUrl;
        this.videoData = videoDataBean;
        this.sourceUrlFileName = sourceUrlFileName;
        this.realPlayUrl = realPlayUrl;
        this.realPlayFileName = realPlayFileNameWithParams;
        this.httpRequest = httpGetRequest;
        this.preLoadConfig = preLoadConfig;
        this.dispatch = dispatch;
        this.proxyUrlParams = proxyUrlParams;
    }
}
