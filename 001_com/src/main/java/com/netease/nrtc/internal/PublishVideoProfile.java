/*
 * Describes one published video stream by type, width, height and frame rate. Instances arrive as
 * the values of the map passed to NEMediaEngineSink.onPublishVideoResult, and the annotated
 * getters let native code read them as well.
 */
package com.netease.nrtc.internal;

import com.netease.yunxin.base.annotation.CalledByNative;
import com.netease.yunxin.base.annotation.Keep;

@Keep
public class PublishVideoProfile {
    private int type;
    private int width;
    private int height;
    private int frameRate;

    /**
     * Values are stored without checks, and there are no setters, so they are fixed once built.
     */
    public PublishVideoProfile(int type, int width, int height, int frameRate) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    @CalledByNative
    @Keep
    public int getFrameRate() {
        return frameRate;
    }

    @CalledByNative
    @Keep
    public int getHeight() {
        return height;
    }

    @CalledByNative
    @Keep
    public int getType() {
        return type;
    }

    @CalledByNative
    @Keep
    public int getWidth() {
        return width;
    }
}
