package com.netease.nrtc.video.channel;

import com.netease.nrtc.video.channel.VideoSenderManager.VideoProfileType;

/**
 * The local recording of the sent video: the recording channel registered for the local stream,
 * and which profile's sender records into it (the best active one, while local recording is on).
 */
class VideoSenderRec {
    private long recordChannel;
    private VideoProfileType recordType = VideoProfileType.Unknown;
    private VideoSender recordSender;

    synchronized void init() {
        recordChannel = 0;
        recordType = VideoProfileType.Unknown;
        recordSender = null;
    }

    /**
     * Registers the recording channel for the local stream; a channel of 0 ends the recording.
     */
    synchronized boolean contains(long recordChannel) {
        this.recordChannel = recordChannel;
        return true;
    }

    synchronized void update(VideoProfileType type, VideoSender sender) {
        this.recordType = type;
        this.recordSender = sender;
    }

    /**
     * The recording channel for a profile's sender: 0 unless it is the one that records.
     */
    synchronized long getValue(VideoProfileType profile) {
        return recordSender != null && profile == recordType ? recordChannel : 0L;
    }

    synchronized void release() {
        init();
    }
}
