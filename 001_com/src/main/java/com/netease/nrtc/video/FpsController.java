/*
 * Measures the incoming frame rate over a window of recent arrival times and decides per frame
 * whether to drop it, so the output approaches a target rate. onFrameInput records each arrival,
 * recomputes the rate and may log stats. shouldDropFrame reads that rate and keeps its drop state
 * across calls. Input and drop counters are guarded by lock and reset after each log, while the
 * timestamp window and drop state are updated outside it.
 */
package com.netease.nrtc.video;

import android.os.SystemClock;

import com.netease.yunxin.base.trace.Trace;

import java.util.concurrent.atomic.AtomicInteger;

public class FpsController {
    private final String tag;
    // 帧率计算窗口
    private long[] frameTimestamps;
    /**
     * frameTimestamps holds arrival times in ms with the newest at index 0; older ones shift
     * toward the end and zero marks an unfilled slot. measuredFps is the rate last computed from
     * it.
     */
    private float measuredFps;
    // 线程同步锁
    private final Object lock = new Object();
    // 帧率统计
    private long inputFrames = 0;
    private long droppedByBuffer = 0;
    private long droppedByFps = 0;
    // 用于掉帧控制
    private int frameSkipDebt;
    /**
     * frameSkipDebt is added to the excess rate: positive means more drops are owed, negative
     * means fewer. holdCounter counts drops in a row in heavy-drop mode and pendingCounter counts
     * keeps in a row in light-drop mode; each mode resets the other's counter.
     */
    private int holdCounter;
    private int pendingCounter;
    /**
     * Scales the 20 s report interval and grows by one after every second report, so logs get
     * rarer.
     */
    private int reportIntervalScale = 1;
    private int reportCount = 0;
    private AtomicInteger targetFps;
    private long windowStartTime = 0;
    private int traceId = -1;

    public FpsController(String tag) {
        this.tag = "VideoFpsController-" + tag;
        // 默认目标帧率
        this.targetFps = new AtomicInteger(15);
        this.frameTimestamps = new long[90];
    }

    /**
     * Slot 0, the newest arrival, is skipped, and counting stops at the first empty or
     * older-than-2000 ms slot. Example: frames every 100 ms put slots 1 to 20 in range, so count
     * is 20, the oldest is 2000 ms back, and the rate is 20 * 1000 / 2000 = 10 fps.
     */
    private void calculateFps(long currentTime) {
        int count = 0;
        int maxIndex = 1;

        // 计算最近2秒内的帧率
        for (int i = 1; i < 89; i++) {
            if (frameTimestamps[i] > 0 && (currentTime - frameTimestamps[i]) <= 2000) {
                count++;
                maxIndex = i + 1;
            } else {
                break;
            }
        }

        if (maxIndex > 1) {
            long duration = currentTime - frameTimestamps[maxIndex - 1];
            measuredFps = 1.0F;
            if (duration > 0) {
                measuredFps = ((float) (count * 1000) / (float) duration);
            }
        } else {
            measuredFps = (float) count;
        }
    }

    private void reportStats() {
        synchronized (lock) {
            // 计算统计间隔
            long currentTime = SystemClock.elapsedRealtime();
            long interval = currentTime - windowStartTime;
            if (interval < reportIntervalScale * 20000) {
                return;
            }
            // 输出统计信息
            int inputFps = (int) ((inputFrames * 1000L + interval / 2L) / interval);
            // inputFps rounds to the nearest whole number: 290 frames in 20000 ms give (290000 +
            // 10000) / 20000 = 15.
            Trace.i(tag, traceId, "Input:" + inputFrames + ", DropByBuffer:" + droppedByBuffer + ", DropByFPS:" + droppedByFps);
            Trace.i(tag, traceId, "Input Fps:" + inputFps + ", Controller In: " + getInputFps() + ", Controller Out: " + getOutputFps() + ", Target Fps: " + this.targetFps.get());

            if (++reportCount % 2 == 0) {
                ++reportIntervalScale;
            }
            // 重置统计计数器
            inputFrames = 0;
            // restart
            droppedByFps = 0;
            droppedByBuffer = 0;
            // Until markWindowStart is first called, windowStartTime is 0, so the first interval
            // counts from device boot.
            windowStartTime = SystemClock.elapsedRealtime();
        }
    }

    public void onFrameInput() {
        // update input count
        synchronized (lock) {
            inputFrames++;
        }
        // update measure
        long currentTime = SystemClock.elapsedRealtime();
        // The shift is skipped only while slot 0 is still empty, on the first frame, so that frame
        // lands in slot 0 without moving zeros.
        if (frameTimestamps[0] != 0) {
            System.arraycopy(frameTimestamps, 0, frameTimestamps, 1, 89);
        }
        frameTimestamps[0] = currentTime;
        calculateFps(currentTime);

        reportStats();
    }

    public void setTargetFps(int fps) {
        Trace.i(tag, traceId, "set target frame rate:" + fps);
        // A non-positive value is logged but ignored, so the target stays positive.
        if (fps > 0) {
            targetFps.set(fps);
        }
    }

    public void setTraceId(int traceId) {
        this.traceId = traceId;
    }

    public boolean shouldDropFrame() {
        if (measuredFps <= 0.0F) {
            return false;
        }
        // 四舍五入
        int currentFps = (int) (measuredFps + 0.5F);
        int target = targetFps.get();
        if (target <= 0) {
            // 输出帧率为0,直接丢
            return true;
        }

        if (currentFps > target) {
            int netEmpty = frameSkipDebt + (currentFps - target);
            if (netEmpty < 0) {
                frameSkipDebt = 0;
                netEmpty = 0;
            }

            // Light-drop mode, used when the excess is under half the rate. Example: rate 20,
            // target 15 and debt 0 give netEmpty 5 and divisor 4, so in steady state three frames
            // are kept and the fourth is dropped, about 15 fps out.
            if (netEmpty != 0 && (netEmpty * 2) < currentFps) {
                // hold 规则优先
                if (this.holdCounter != 0) {
                    this.holdCounter = 0;
                    return true;
                }
                // 计算放帧间隔
                int dropDivisor = currentFps / netEmpty;
                if (this.pendingCounter >= dropDivisor) {
                    // The debt turns negative by a third of the remainder, easing the next cycle.
                    frameSkipDebt = -(currentFps % netEmpty) / 3;
                    this.pendingCounter = 1;
                } else {
                    this.pendingCounter++;
                    return false;
                }
            } else {
                // Heavy-drop mode. Example: rate 30, target 10 and debt 0 give netEmpty 20 and
                // divisor 2, so two frames are dropped and the third is kept, 10 fps out. netEmpty
                // 0 gives divisor 0, so the frame is kept.
                this.pendingCounter = 0;             // clear put rule
                int skipDivisor = (netEmpty / target);
                if (this.holdCounter >= skipDivisor) {
                    frameSkipDebt = netEmpty % target;
                    this.holdCounter = 0;
                    // put here.
                    return false;
                }
                this.holdCounter++;
            }
            return true;

        } else {
            return false;
        }
    }

    public int getOutputFps() {
        calculateFps(SystemClock.elapsedRealtime());
        // 四舍五入
        return Math.min(this.targetFps.get(), (int) (measuredFps + 0.5F));
    }

    public int getInputFps() {
        calculateFps(SystemClock.elapsedRealtime());
        // 四舍五入
        return (int) (measuredFps + 0.5F);
    }

    public int getTargetFps() {
        return this.targetFps.get();
    }

    public void onDroppedByFps() {
        synchronized (lock) {
            droppedByFps++;
        }
    }

    public void onDroppedByBuffer() {
        synchronized (lock) {
            droppedByBuffer++;
        }
    }

    public void resetReportInterval() {
        synchronized (lock) {
            reportIntervalScale = 1;
        }
    }

    public void markWindowStart() {
        synchronized (lock) {
            windowStartTime = SystemClock.elapsedRealtime();
        }
    }
}
