/*
 * Watches a camera's frame flow: onFrame counts frames on the thread that built the monitor, and a
 * task on that thread's looper runs every 2000 ms, logging the rate and reporting a freeze to the
 * listener. The constructor starts the checks at once, and stop cancels them.
 */
package com.netease.nrtc.video.camera;

import android.os.Handler;
import android.os.Looper;

import com.netease.nrtc.video.capture.VideoCapturerBase;
import com.netease.yunxin.base.trace.Trace;

class FpsMonitor {

    private final VideoCapturerBase.CaptureEventListener listener;
    private int frameCount;
    private int freezeCount;
    private int tickCount;
    private Handler handler;
    private final Runnable monitorTask = new Runnable() {
        @Override
        public void run() {
            // Log the frame rate every 30 checks.
            if (FpsMonitor.this.tickCount++ % 30 == 0) {
                // Frames per second over the 2000 ms window: 60 frames gives round(60 * 1000 /
                // 2000) = 30. The first tick logs too, since tickCount starts at 0.
                int fps = Math.round(FpsMonitor.this.frameCount * 1000.0f / 2000.0f);
                StringBuilder sb = new StringBuilder();
                sb.append("Camera fps: ");
                sb.append(fps);
                sb.append(".");
                Trace.i("CameraStatistics_J", sb.toString());
            }
            if (FpsMonitor.this.frameCount == 0) {
                FpsMonitor.this.freezeCount++;
                // Two empty windows in a row make 2 * 2000 >= 4000 true; the error is reported and
                // the task is not reposted, so the checks end there.
                if (FpsMonitor.this.freezeCount * 2000 >= 4000 && FpsMonitor.this.listener != null) {
                    Trace.e("CameraStatistics_J", "Camera freezed.");
                    FpsMonitor.this.listener.onError("Camera failure.");
                    return;
                }
            } else {
                FpsMonitor.this.freezeCount = 0;
            }
            FpsMonitor.this.frameCount = 0;
            FpsMonitor.this.handler.postDelayed(this, 2000L);
        }
    };

    FpsMonitor(VideoCapturerBase.CaptureEventListener captureEventListener) {
        this.listener = captureEventListener;
        this.frameCount = 0;
        this.freezeCount = 0;
        this.tickCount = 0;
        Handler handler = new Handler(Looper.myLooper());
        this.handler = handler;
        handler.postDelayed(this.monitorTask, 2000L);
    }

    /**
     * onFrame must run on the looper thread, since frameCount is unsynchronized and shared with
     * the monitor task.
     */
    private void checkThread() {
        if (Thread.currentThread() == this.handler.getLooper().getThread()) {
            return;
        }
        throw new IllegalStateException("Wrong thread");
    }

    void onFrame() {
        checkThread();
        this.frameCount++;
    }

    public void stop() {
        this.handler.removeCallbacks(this.monitorTask);
    }
}
