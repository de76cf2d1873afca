package com.netease.nimlib.sdk.avchat.video;

import com.netease.nrtc.sdk.video.FileVideoCapturer;
import com.netease.nrtc.sdk.video.IVideoCapturer;

import java.io.IOException;

/**
 * Exposes FileVideoCapturer through the AVChatVideoCapturer interface. asVideoCapturer returns
 * this same instance.
 */
public class AVChatFileVideoCapturer extends FileVideoCapturer implements AVChatVideoCapturer {
    /**
     * @param inputFile video file to be used as the video data source
     * @throws IOException if an error is encountered
     */
    public AVChatFileVideoCapturer(String inputFile) throws IOException {
        // An IOException from the superclass propagates to the caller.
        super(inputFile);
    }

    @Override
    public IVideoCapturer asVideoCapturer() {
        return this;
    }
}
