package com.netease.nrtc.video.camera;

/**
 * Restarts the capture of a camera back in the foreground, on its camera thread.
 */
class ResetCaptureRunnable implements Runnable {

    private final CaptureForegroundListener listener;

    ResetCaptureRunnable(CaptureForegroundListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        CaptureForegroundListener.runResetCapture(listener);
    }
}
