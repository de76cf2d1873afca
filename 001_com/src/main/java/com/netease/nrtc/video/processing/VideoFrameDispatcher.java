package com.netease.nrtc.video.processing;

import com.netease.nrtc.sdk.video.VideoFrame;
import com.netease.nrtc.video.channel.CapturerController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes each captured frame through the processors in the order they were added, then hands it
 * on with onFrameReady.
 */
public abstract class VideoFrameDispatcher {

    /**
     * One step a captured frame goes through before it is rendered and sent.
     */
    public interface Processor {
        void process(VideoFrameInfo info, VideoFrame frame);

        void release();
    }

    private final List<Processor> processors = new CopyOnWriteArrayList<>();

    public void addProcessor(Processor processor) {
        processors.add(processor);
    }

    /**
     * The capturer's mirror flag and frame rate go on the info first.
     */
    public void dispatch(VideoFrameInfo info, VideoFrame frame, CapturerController controller) {
        info.setMirrored(controller.isMirror());
        info.setFps(controller.getFrameRate());
        for (Processor processor : processors) {
            processor.process(info, frame);
        }
        onFrameReady(info, frame);
    }

    public abstract void onFrameReady(VideoFrameInfo info, VideoFrame frame);

    public void release() {
        for (Processor processor : processors) {
            processor.release();
        }
        processors.clear();
    }
}
