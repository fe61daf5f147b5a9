/*
 * Adapts the upload chunk size to measured throughput. A chunk is chunkSizeKb KB plus chunkIndex
 * steps of chunkMultiplier KB. reportSpeed takes a timing for each sent chunk and averages two
 * reports made under the same sequence number. It then grows chunkIndex by one or two steps
 * through slowStep or fastStep, rolls it back through decreaseChunk, or resets it. seqIndex counts
 * every attempted change, and readers tag each chunk with it so reports made under older
 * parameters are discarded. The averaging window and history are guarded by lock, while chunkIndex
 * and seqIndex are atomics that readers use without it.
 */
package upload.chunk;

import android.util.Pair;

import com.renvozo.puff.Puff;

import puff.log.PuffLogger;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public class ChunkSizeAdjuster {

    public final long fileSize;
    /**
     * Number of chunkMultiplier-KB steps above the base size; readChunk reads it without taking
     * lock.
     */
    public AtomicInteger chunkIndex = new AtomicInteger(0);
    /**
     * Pairs of (chunk size in bytes, speed in KB/s) recorded when growth succeeds; the last entry
     * is where decreaseChunk rolls back to, and an empty list marks the initial stage in
     * reportSpeed.
     */
    public LinkedList<Pair<Long, Long>> history = new LinkedList<>();
    //单位为KB
    public int chunkSizeKb = 768;
    /**
     * KB added per chunkIndex step; reportSpeed switches it between 256 and 128 depending on the
     * initial speed.
     */
    public int chunkMultiplier = 256;
    /**
     * Time budget used by both speed bounds of the initial stage in reportSpeed; the worked
     * numbers there use its value 4000.
     */
    public long targetSeconds = 4000;
    /**
     * Reports counted in the current averaging window; together with speedSum and lastSeqIndex it
     * is only touched under lock.
     */
    public int stableCount = 0;
    public boolean debug;
    public long speedSum = 0;
    public final Object lock = new Object();
    public int lastSeqIndex;
    /**
     * Version of the sizing parameters, bumped by every step, decrease and reset, including a step
     * whose compare-and-set fails.
     */
    public AtomicInteger seqIndex = new AtomicInteger();

    /**
     * Speeds of 100 KB/s or less scale the rise and drop thresholds in reportSpeed by 1.5, so the
     * 0.4 threshold becomes 0.6 on slow links.
     */
    public final float timeFactor(long speed) {
        if (speed > 100) {
            return 1f;
        } else {
            return 1.5f;
        }
    }

    /**
     * Inverts the size formula: with a 768 KB base and multiplier 256, a 1310720-byte (1280 KB)
     * chunk gives (1310720 - 786432) / 256 / 1024 = 2; sizes between steps round down.
     */
    public final int chunkIndexOf(long chunkSize) {
        return (int) ((chunkSize - 1024 * chunkSizeKb) / chunkMultiplier / 1024);
    }

    public final void fastStep(long chunkSize, long speed) {
        int chunkIndexInSpeed = chunkIndexOf(chunkSize);
        // The compare-and-set only advances from the index implied by the reported size, so a
        // second report for a size that was already grown from leaves chunkIndex alone and adds no
        // history.
        boolean setSuccess = this.chunkIndex.compareAndSet(chunkIndexInSpeed, chunkIndexInSpeed + 2);
        if (setSuccess) {
            history.add(new Pair<>(chunkSize, speed));
        }
        seqIndex.incrementAndGet();
        if (debug) {
            PuffLogger.debugFormat("处于快速启动阶段，%d倍递增分片。setSuccess = %b, id=%d", 2, setSuccess, Thread.currentThread().getId());
        }
    }

    public final void slowStep(long chunkSize, long speed) {
        int chunkIndexInSpeed = chunkIndexOf(chunkSize);
        // Same as fastStep but advances chunkIndex by a single step.
        boolean setSuccess = this.chunkIndex.compareAndSet(chunkIndexInSpeed, chunkIndexInSpeed + 1);
        if (setSuccess) {
            history.add(new Pair<>(chunkSize, speed));
        }
        seqIndex.incrementAndGet();
        if (debug) {
            PuffLogger.debugFormat("处于慢启动阶段，%d倍递增分片。setSuccess = %b, id=%d", 1, setSuccess, Thread.currentThread().getId());
        }
    }

    public final void decreaseChunk(long chunkSize, long speed) {
        // Above the base size, chunkIndex goes back to the index of the last history entry, but
        // only if it still equals the reported chunk's index.
        if (chunkSize > chunkSizeKb * 1024) {
            //此段落之后，任何块大小的获取将以新速度计算
            seqIndex.incrementAndGet();
            int chunkIndexInSpeed = chunkIndexOf(chunkSize);
            long value = history.getLast().first;
            int offset = chunkIndexOf(value);
            boolean setSuccess = this.chunkIndex.compareAndSet(chunkIndexInSpeed, offset);
            if (debug) {
                PuffLogger.debugFormat("当前速度 %s kb, 处于降速阶段,寻找上一个增长点chunkSize=[%d]kb，设置是否成功:%b,id=%d", speed, value / 1024, setSuccess, Thread.currentThread().getId());
            }
        } else if (chunkSize == 768 * 1024) {
            this.chunkSizeKb = 512;
            seqIndex.incrementAndGet();
            this.chunkIndex.set(0);
            this.history.clear();
            if (debug) {
                PuffLogger.debugFormat("初始的chunkSize下降到 %dkb", this.chunkSizeKb);
            }
        } else {
            if (debug) {
                PuffLogger.debugFormat("已经降到最低 %dkb", this.chunkSizeKb);
            }
        }
    }

    public void reportSpeed(long fileBytesIn, long timeMillis, boolean success, int oldSeqIndex) {
        // Speed is in KB/s: 786432 bytes in 2000 ms gives 786432 * 1000 / 1024 / 2000 = 384; a
        // non-positive time gives 0.
        long speed = timeMillis <= 0 ? 0 : fileBytesIn * 1000 / 1024 / timeMillis;
        int curSeqIndex = this.seqIndex.get();
        if (oldSeqIndex < curSeqIndex) {
            //分片参数已变化，忽略旧的速度报告
            if (debug) {
                PuffLogger.debugFormat("The (oldSeqIndex-curSeqIndex): (%d - %d), report speed:%d KB/s in, chunkSize: [%d]KB, timemillis: %d, success: %s, id=%d", oldSeqIndex, curSeqIndex, speed, fileBytesIn / 1024, timeMillis, success, Thread.currentThread().getId());
            }
            return;
        }

        boolean needMark;
        synchronized (lock) {
            // The first report under a newer sequence number starts a fresh averaging window.
            if (lastSeqIndex < oldSeqIndex) {
                lastSeqIndex = oldSeqIndex;
                stableCount = 0;
                speedSum = 0;
            }
            stableCount++;
            // Every second report in a window triggers an adjustment using the window average,
            // e.g. 300 then 500 KB/s gives 800 / 2 = 400; the first report only accumulates and
            // returns.
            needMark = stableCount >= 2;
            if (needMark) {
                speedSum += speed;
                long avgSpeed = speedSum / stableCount;
                if (debug) {
                    PuffLogger.debugFormat("AVG %dth SPEED MARK speed:%d KB/s in , avgSpeed: %d KB/s, chunkSize: [%d]KB, timemillis: %d, success: %s, id=%d", stableCount, speed, avgSpeed, fileBytesIn / 1024, timeMillis, success, Thread.currentThread().getId());
                }
                speed = avgSpeed;
                stableCount = 0;
                speedSum = 0;
            } else {
                speedSum += speed;
                long avgSpeed = speedSum / stableCount;
                if (debug) {
                    PuffLogger.debugFormat("The %dth AVG SPEED report speed:%d KB/s in , avgSpeed: %d KB/s, chunkSize: [%d]KB, timemillis: %d, success: %s, id=%d", stableCount, speed, avgSpeed, fileBytesIn / 1024, timeMillis, success, Thread.currentThread().getId());
                }
            }
        }
        if (!needMark) {
            return;
        }
        // The lock is released between averaging and adjusting, so another report may run in
        // between.
        synchronized (lock) {
        if (history.size() == 0) {
            //初始阶段
            history.add(new Pair<>(fileBytesIn, speed));
            // With targetSeconds at 4000, a 786432-byte chunk needs 786432 * 1000 / (1024 * 4000)
            // = 192 KB/s; below that the multiplier becomes 128 and chunkIndex stays put.
            long minStandardSpeed = fileBytesIn * 1000 / (1024 * targetSeconds); // KB/s
            if (speed < minStandardSpeed) {
                //如果当前再不降速，可能要发生超时
                if (debug) {
                    PuffLogger.debugFormat("初始阶段, 当前传输速度 %s kb, 避免超时需要的最小速度 %s kb, 不变, id=%d", speed, minStandardSpeed, Thread.currentThread().getId());
                }
                if (debug) {
                    PuffLogger.debug("处于稳定阶段。");
                }
                if (chunkMultiplier == 128) {
                    return;
                }
                chunkMultiplier = 128;
            } else {
                // At 384 KB/s this is 4000 * 384 * 1024 / 1000 = 1572864 bytes, and (1572864 -
                // 786432) / 256 / 1024 = 3 steps fit above a 768 KB base, so fastStep runs; fewer
                // than 2 steps means slowStep.
                long maxStandardSpeed = (long) targetSeconds * speed * 1024 / 1000; //B
                int multiplier = (int) ((maxStandardSpeed - 1024L * chunkSizeKb) / 256 / 1024);
                if (debug) {
                    PuffLogger.debugFormat("初始阶段, 当前传输速度 %s kb, 可递增的最大因子 = %d, id=%d", speed, multiplier, Thread.currentThread().getId());
                }
                if (multiplier >= 2) {
                    fastStep(fileBytesIn, speed);
                } else {
                    slowStep(fileBytesIn, speed);
                }
                if (chunkMultiplier == 256) {
                    return;
                }
                this.chunkMultiplier = 256;
            }
        } else {
            // Recomputes the size readChunk currently produces, e.g. 768 KB + 2 * 256 KB = 1280
            // KB; reports for any other size, such as a shortened or merged last piece of a block,
            // change nothing.
            int defaultChunkSize = 1024 * chunkSizeKb + this.chunkIndex.get() * chunkMultiplier * 1024;
            if (debug) {
                PuffLogger.debugFormat("normal chunk size: [%d]KB, currentChunkSize :[%d]kb, id=%d", defaultChunkSize / 1024, fileBytesIn / 1024, Thread.currentThread().getId());
            }
            if (fileBytesIn != defaultChunkSize) {
                return;
            }
            //非初始阶段
            Pair<Long, Long> lastPair = history.getLast();
            Pair<Long, Long> firstPair = history.getFirst();
            long lastSpeed = lastPair.second;
            if (speed < lastSpeed) {
                // E.g. a drop from 400 to 200 KB/s gives 0.5, which clears 0.4 * 1 and forces a
                // hard drop; a ratio of 0.3 only clears 0.2 and goes to decreaseChunk; under 0.2
                // nothing changes.
                double downRatio = ((double) (lastSpeed - speed)) / lastSpeed;
                if (debug) {
                    PuffLogger.debugFormat("当前速度: %d, 上次速度: %d, 下降比例: %.3f, id=%d", speed, lastSpeed, downRatio, Thread.currentThread().getId());
                }
                double factor = timeFactor(speed);
                double faster = downRatio - 0.4 * factor;
                boolean needResetFast = faster >= 0;
                if (needResetFast) {
                    // A hard drop at or below the base size goes through decreaseChunk, which may
                    // lower the base itself; above it, chunkIndex and history are reset.
                    if (fileBytesIn <= chunkSizeKb * 1024) {
                        decreaseChunk(fileBytesIn, speed);
                    } else {
                        //此段落之后，任何块大小的获取将以新速度计算
                        seqIndex.incrementAndGet();
                        this.chunkIndex.set(0);
                        this.history.clear();
                        if (debug) {
                            PuffLogger.debug("分片参数回归初始值。");
                        }
                    }
                } else {
                    double slow = downRatio - 0.2 * factor;
                    boolean needResetSlow = slow >= 0;
                    if (needResetSlow) {
                        decreaseChunk(fileBytesIn, speed);
                    }
                }
            } else {
                double tanValue;
                // When the size matches the last recorded one, growth depends only on the speed
                // rise: at least 40% (times timeFactor) gives fastStep, at least 10% gives
                // slowStep, and less leaves the size alone.
                if (lastPair.first == fileBytesIn) {
                    double speedDiff = speed - lastSpeed;
                    double diffRatio = speedDiff / lastSpeed;
                    if (debug) {
                        PuffLogger.debugFormat("和上次chunkSize=[%d]kb相同, 当前速度: %d, 上次速度: %d, 速度同比: %.3f, id=%d", fileBytesIn / 1024, speed, lastSpeed, diffRatio, Thread.currentThread().getId());
                    }
                    double fastSlow = diffRatio - 0.4 * timeFactor(speed);
                    boolean needMultiSlow = fastSlow >= 0;
                    if (needMultiSlow) {
                        fastStep(fileBytesIn, speed);
                    } else {
                        double slow = diffRatio - 0.1 * timeFactor(speed);
                        boolean needAddSlow = slow >= 0;
                        if (needAddSlow) {
                            slowStep(fileBytesIn, speed);
                        }
                    }
                    return;
                }
                double speedDiff = speed - lastSpeed;
                double speedRatio = speedDiff / lastSpeed;
                double chunkSizeRatio = (double) (fileBytesIn - lastPair.first) / lastPair.first;
                // Relative speed gain per relative size gain: going from 1024 KB at 400 KB/s to
                // 1280 KB at 500 KB/s gives 0.25 / 0.25 = 1, which is not above 1 and so takes
                // slowStep; up to 0.09 counts as stable.
                tanValue = speedRatio / chunkSizeRatio;
                if (debug) {
                    double tanValue2 = (speed - firstPair.second) / firstPair.second / (fileBytesIn - firstPair.first / lastPair.first);
                    PuffLogger.debugFormat("Current tanValue = %.3f, tanValue2 = %.3f, id=%d", tanValue, tanValue2, Thread.currentThread().getId());
                }
                //倍递增
                if (tanValue > 1) {
                    fastStep(fileBytesIn, speed);
                } else if (tanValue <= 0.09) {
                    if (debug) {
                        PuffLogger.debug("处于稳定阶段。");
                    }
                } else {
                    slowStep(fileBytesIn, speed);
                }
            }
        }
        }
    }

    /**
     * The base is 768 KB when the statistics upload key equals "WIFI" and 512 KB otherwise; debug
     * logging is switched on for every instance.
     */
    public ChunkSizeAdjuster(Puff.Server server, long fileSize, String uploadKey) {
        this.fileSize = fileSize;
        this.chunkSizeKb = "WIFI".equals(uploadKey) ? 768 : 512;
        this.debug = true;
    }

}
