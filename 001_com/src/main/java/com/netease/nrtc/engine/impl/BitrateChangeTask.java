/*
 * Holds the bitrate, quality level, ratio and crop ratio index of one bitrate request. It passes
 * them unchanged to RtcEngineImpl.invokeVideoBitrate on whichever thread runs the task. The fields
 * are final, so the values are fixed when the task is built.
 */
package com.netease.nrtc.engine.impl;

/**
 * The media engine asks for another video bitrate, handled on the UI thread.
 */
final class BitrateChangeTask implements Runnable {

    private final RtcEngineImpl engine;
    private final int bitrate;
    private final int qualityLevel;
    private final float ratio;
    private final int cropRatioIndex;

    BitrateChangeTask(RtcEngineImpl engine, int bitrate, int qualityLevel, float ratio, int cropRatioIndex) {
        this.engine = engine;
        this.bitrate = bitrate;
        this.qualityLevel = qualityLevel;
        this.ratio = ratio;
        this.cropRatioIndex = cropRatioIndex;
    }

    @Override
    public void run() {
        RtcEngineImpl.invokeVideoBitrate(engine, bitrate, qualityLevel, ratio, cropRatioIndex);
    }
}
