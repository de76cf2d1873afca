/*
 * Task that carries three ints and, when run, passes them unchanged and in order to the capturer's
 * startCaptureOnCameraThread.
 */
package com.netease.vcloud.video.capture.camera;

class CaptureRunnable implements Runnable {

    final int firstArg;
    final int secondArg;
    final int thirdArg;
    final Camera1Capturer capturer;

    CaptureRunnable(Camera1Capturer capturer, int firstArg, int secondArg, int thirdArg) {
        this.capturer = capturer;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public void run() {
        capturer.startCaptureOnCameraThread(firstArg, secondArg, thirdArg);
    }
}
