/*
 * Runs the static VideoReceiver.runWorkerLoop for the receiver captured at construction, so the
 * loop can be started as a Runnable.
 */
package com.netease.nrtc.video.channel;

public final class WorkerTask implements Runnable {

    private final VideoReceiver receiver;

    public WorkerTask(VideoReceiver videoReceiver) {
        receiver = videoReceiver;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VideoReceiver.runWorkerLoop(receiver);
    }
}
