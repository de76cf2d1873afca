/*
 * Queues the static VideoSenderChannel.processPendingFrame with a channel, label, capturer
 * controller, renderer and index. All are captured at construction, so the call receives their
 * values as they were when the task was created.
 */
package com.netease.nrtc.video.channel;

public final class SessionStartTask implements Runnable {

    private final VideoSenderChannel channel;
    private final String label;
    private final CapturerController pending;
    private final SenderRenderer handler;
    private final int index;

    public SessionStartTask(VideoSenderChannel videoSenderChannel, String str, CapturerController capturerController, SenderRenderer senderRenderer, int i) {
        channel = videoSenderChannel;
        label = str;
        pending = capturerController;
        handler = senderRenderer;
        index = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Arguments are passed in the same order the constructor took them.
        VideoSenderChannel.processPendingFrame(channel, label, pending, handler, index);
    }
}
