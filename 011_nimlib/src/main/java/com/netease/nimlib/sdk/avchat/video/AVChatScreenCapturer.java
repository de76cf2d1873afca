package com.netease.nimlib.sdk.avchat.video;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.projection.MediaProjection;

import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.sdk.video.ScreenVideoCapturer;

/**
 * MediaProjection exists only from API 21. The annotation silences lint and adds no runtime check,
 * so callers must check the SDK level first.
 */
@TargetApi(21)
public class AVChatScreenCapturer extends ScreenVideoCapturer implements AVChatVideoCapturer {
    /**
     * Create a ScreenCapturer instance.
     *
     * @param mediaProjectionPermissionResultData the result data of MediaProjection permission
     * @param mediaProjectionCallback             MediaProjection callback to implement application specific logic.
     */
    public AVChatScreenCapturer(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
        // The Intent must be the result data from the MediaProjection permission request.
        super(mediaProjectionPermissionResultData, mediaProjectionCallback);
    }

    @Override
    public IVideoCapturer asVideoCapturer() {
        return this;
    }
}
