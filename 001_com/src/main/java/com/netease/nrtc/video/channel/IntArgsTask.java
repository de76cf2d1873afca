/*
 * Runnable that stores three ints and, when run, passes them in the same order with the receiver
 * to VideoReceiver.notifyResolutionChanged, deferring that notification to whichever thread runs
 * it.
 */
package com.netease.nrtc.video.channel;

public final class IntArgsTask implements Runnable {
    private final VideoReceiver receiver;
    private final int value1;
    private final int value2;
    private final int value3;

    public IntArgsTask(VideoReceiver receiver, int value1, int value2, int value3) {
        this.receiver = receiver;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    @Override
    public final void run() {
        VideoReceiver.notifyResolutionChanged(
                receiver, value1, value2, value3
        );
    }
}
