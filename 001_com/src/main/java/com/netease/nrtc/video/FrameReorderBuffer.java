package com.netease.nrtc.video;

import java.util.ArrayList;
import java.util.List;

/**
 * A receiver's incoming frames put back in timestamp order for the decoder. Decoding starts on a
 * key frame: before one, frames are refused (-2, so a key frame is asked for). A full buffer
 * refuses the frame with -1: the caller flushes it and decoding waits for the next key frame.
 */
public class FrameReorderBuffer {
    private static final int CAPACITY = 32;

    private final List<VideoFrameInfo> frames = new ArrayList<>();
    private boolean waitingKeyFrame = true;

    public synchronized int insert(VideoFrameInfo frame) {
        if (waitingKeyFrame) {
            if (!frame.keyFrame) {
                return -2;
            }
            waitingKeyFrame = false;
        }
        if (frames.size() >= CAPACITY) {
            waitingKeyFrame = true;
            return -1;
        }
        int i = frames.size();
        while (i > 0 && frames.get(i - 1).timestamp > frame.timestamp) {
            i--;
        }
        frames.add(i, frame);
        return 0;
    }

    /**
     * The earliest frame, or null when none is waiting.
     */
    public synchronized VideoFrameInfo pop() {
        return frames.isEmpty() ? null : frames.remove(0);
    }

    /**
     * Empties the buffer and hands back the frames it held.
     */
    public synchronized List<VideoFrameInfo> flush() {
        List<VideoFrameInfo> out = new ArrayList<>(frames);
        frames.clear();
        return out;
    }
}
