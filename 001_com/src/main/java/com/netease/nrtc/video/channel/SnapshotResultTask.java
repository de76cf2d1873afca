/*
 * Runnable that stores a snapshot outcome and, when run, passes success flag and message to the
 * receiver's notifySnapshotResult on whichever thread runs it.
 */
package com.netease.nrtc.video.channel;

public final class SnapshotResultTask implements Runnable {
    private final VideoReceiver receiver;
    private final boolean success;
    private final String message;

    public SnapshotResultTask(VideoReceiver receiver, boolean success, String message) {
        this.receiver = receiver;
        this.success = success;
        this.message = message;
    }

    @Override
    public final void run() {
        receiver.notifySnapshotResult(success, message);
    }
}
