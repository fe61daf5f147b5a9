/*
 * Describes one byte range of a cached file: its start, its end, the request that fills it, and a
 * limit that also serves as a discard marker. Callers change the number of attached tasks through
 * setAttachTaskCount. Each increase stamps the time and counts increases that arrive within five
 * seconds of the previous one, and isFrequently reads that count. shutdown cancels the request and
 * discards the slice by making limit negative. Every field except start and end is transient, so
 * serializers that honour transient keep only the range.
 */
package com.renvozo.lib.videocache3.cache;

import androidx.annotation.Keep;

import com.renvozo.account.util.CommonUtils;
import lib.media.video.cache.task.FileRequest;
import app.video.socket.Logger2;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class FileSlicePiece {
    private transient int attachTaskCount;
    private long end;
    private transient long lastAttachTime;
    /**
     * Any negative value means the slice is discarded, which is what isDiscard tests and what
     * discard sets.
     */
    private transient long limit;
    private transient FileRequest fileRequest;
    /**
     * Length of the current burst of attach increases; it resets to 1 when more than 5000 ms pass
     * between increases.
     */
    private transient int recentAttachCount;
    private long start;

    public final void shutdown() {
        if (isFrequently()) {
            Logger2.logInfo("FileSlicePiece Frequently but shutdown");
        }
        FileRequest task = this.fileRequest;
        if (task != null) {
            // Only a flag is raised on the request; nothing here waits for it to stop.
            task.cancelled = true;
        }
        discard();
    }

    /**
     * Constructor with a default-argument mask: bit 1 zeroes start, bit 2 zeroes end and bit 8
     * drops the request, while limit has no default bit. For example, mask 9 gives start 0 and a
     * null request.
     */
    public FileSlicePiece(long start, long end, long limit, FileRequest fileDownloadTask, int defaultsMask, DefaultConstructorMarker marker) {
        start = (defaultsMask & 1) != 0 ? 0 : start;
        end = (defaultsMask & 2) != 0 ? 0 : end;
        fileDownloadTask = (defaultsMask & 8) != 0 ? null : fileDownloadTask;
        this.start = start;
        this.end = end;
        this.limit = limit;
        this.fileRequest = fileDownloadTask;
    }

    public FileSlicePiece(long start, long end, long limit) {
        this(start, end, limit, null);
    }

    public FileSlicePiece(long start, long end, long limit, FileRequest fileDownloadTask) {
        this.start = start;
        this.end = end;
        this.limit = limit;
        this.fileRequest = fileDownloadTask;
    }

    private final void updateRecentAttachTime() {
        long currentTime = System.currentTimeMillis();
        long delta = currentTime - lastAttachTime;
        lastAttachTime = currentTime;
        // Example: increases at 2000, 4000 and 6000 ms after a first one give counts 2, 3 and 4,
        // and a following gap of 6000 ms resets the count to 1. The very first increase also
        // yields 1, because lastAttachTime starts at 0 and the delta is huge.
        if (delta > 5000) {
            recentAttachCount = 1;
        } else {
            recentAttachCount++;
        }
        Logger2.logInfo("updateRecentAttachTime " + recentAttachCount + ' ' + delta);
    }

    public final void discard() {
        limit = -1;
    }

    public final int getAttachTaskCount() {
        return attachTaskCount;
    }

    public final long getEnd() {
        return end;
    }

    public final FileRequest getFileRequest() {
        return fileRequest;
    }

    public final long getLimit() {
        return limit;
    }

    public final long getStart() {
        return start;
    }

    public final boolean isDiscard() {
        return limit < 0;
    }

    public final boolean isFrequently() {
        // True only while the last increase is at most 5000 ms old and the burst holds more than
        // three increases. After a quiet period it turns false without any reset.
        return System.currentTimeMillis() - lastAttachTime > 5000 ? false : recentAttachCount > 3;
    }

    public final void setAttachTaskCount(int attachTaskCount) {
        // Only increases count as attaches; lowering the count or keeping it the same leaves the
        // burst statistics untouched.
        if (attachTaskCount > this.attachTaskCount) {
            updateRecentAttachTime();
        }
        this.attachTaskCount = attachTaskCount;
    }

    public final void setEnd(long end) {
        this.end = end;
    }

    public final void setFileRequest(FileRequest fileRequest) {
        this.fileRequest = fileRequest;
    }

    public final void setLimit(long limit) {
        this.limit = limit;
    }

    public final void setStart(long start) {
        this.start = start;
    }

    /**
     * Plain difference of the bounds, so it is zero or negative when end is not above start.
     */
    public final long size() {
        return end - start;
    }

    @Override
    public String toString() {
        return CommonUtils.newBuilderWithString("{start:").append(start).append(",end:").append(end).append('}').toString();
    }
}
