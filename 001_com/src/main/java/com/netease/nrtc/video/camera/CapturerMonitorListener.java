/*
 * Records foreground changes for a Camera2Capturer and, on return to the foreground, posts a
 * pending restart.
 */
package com.netease.nrtc.video.camera;

import com.netease.nrtc.monitor.ForegroundMonitor;

class CapturerMonitorListener implements ForegroundMonitor.ForegroundListener {
    final Camera2Capturer camera;

    CapturerMonitorListener(Camera2Capturer capturer) {
        camera = capturer;
    }

    private void restartCapture() {
        camera.restartCapture();
    }

    @Override
    public void onForegroundChanged(boolean foreground) {
        camera.inForeground.set(foreground);
        if (!foreground) {
            return;
        }

        // getAndSet clears the flag, so repeated foreground events restart only once.
        if (camera.started.get() && camera.restartPending.getAndSet(false)) {
            camera.postToCaptureThread(() -> restartCapture());
        }

    }
}
