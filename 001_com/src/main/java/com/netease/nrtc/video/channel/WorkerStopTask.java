/*
 * When run, calls stopWorker on the receiver captured at construction. It carries no other state
 * or arguments.
 */
package com.netease.nrtc.video.channel;

public final class WorkerStopTask implements Runnable {

    private final VideoReceiver receiver;

    public WorkerStopTask(VideoReceiver videoReceiver) {
        receiver = videoReceiver;
    }

    @Override // java.lang.Runnable
    public final void run() {
        receiver.stopWorker();
    }
}
