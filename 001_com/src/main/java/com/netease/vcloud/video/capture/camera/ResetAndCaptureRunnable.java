/*
 * Task that zeroes the capturer's openCameraAttempts counter before calling
 * startCaptureOnCameraThread with its three ints. The start therefore begins from a fresh attempt
 * count instead of continuing an earlier one.
 */
package com.netease.vcloud.video.capture.camera;

class ResetAndCaptureRunnable implements Runnable {

    final int firstArg;
    final int secondArg;
    final int thirdArg;
    final Camera1Capturer capturer;

    ResetAndCaptureRunnable(Camera1Capturer capturer, int firstArg, int secondArg, int thirdArg) {
        this.capturer = capturer;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public void run() {
        capturer.openCameraAttempts = 0;
        capturer.startCaptureOnCameraThread(firstArg, secondArg, thirdArg);
    }
}
