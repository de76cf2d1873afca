/*
 * Holds the drop time, long-time count and level of one frame drop. When run, it passes them
 * unchanged to RtcEngineImpl.invokeVideoDropFrame and does no work of its own.
 */
package com.netease.nrtc.engine.impl;

/**
 * The media engine dropped video frames, handled on the UI thread.
 */
final class DropFrameTask implements Runnable {

    private final RtcEngineImpl engine;
    private final int time;
    private final int longTimeCount;
    private final int level;

    DropFrameTask(RtcEngineImpl engine, int time, int longTimeCount, int level) {
        this.engine = engine;
        this.time = time;
        this.longTimeCount = longTimeCount;
        this.level = level;
    }

    @Override
    public void run() {
        RtcEngineImpl.invokeVideoDropFrame(engine, time, longTimeCount, level);
    }
}
