/*
 * Task that holds three ints and, when run, passes them in the same order to the capturer's
 * changeCaptureFormatOnCameraThread, doing no other work itself.
 */
package com.netease.vcloud.video.capture.camera;

class DeferredCaptureRunnable implements Runnable {

    final int firstArg;
    final int secondArg;
    final int thirdArg;
    final Camera1Capturer capturer;

    DeferredCaptureRunnable(Camera1Capturer capturer, int firstArg, int secondArg, int thirdArg) {
        this.capturer = capturer;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public void run() {
        capturer.changeCaptureFormatOnCameraThread(firstArg, secondArg, thirdArg);
    }
}
