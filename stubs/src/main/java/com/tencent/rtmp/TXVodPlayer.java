/*
 * Stand-in for the LiteAV player SDK (com.tencent.rtmp), not served: the on-demand player, over the
 * platform's MediaPlayer (see PlayEngine). Times are in seconds.
 */
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Hands each call to a PlayEngine and forwards its events; onNetStatus is never called, unlike the
 * SDK.
 */
public class TXVodPlayer {
    private final PlayEngine engine;
    private ITXVodPlayListener listener;
    private TXVodPlayConfig config;
    private boolean hardwareDecode;

    public TXVodPlayer(Context context) {
        engine = new PlayEngine((event, param) -> {
            if (listener != null) {
                listener.onPlayEvent(this, event, param);
            }
        });
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        engine.setPlayerView(view);
    }

    /**
     * Always answers true, where the SDK can report that hardware decoding is unavailable.
     */
    public boolean enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
        return true;
    }

    public void setRenderMode(int mode) {
        engine.setRenderMode(mode);
    }

    /** Starts playing the url: 0 once under way, -1 for no url. */
    public int startPlay(String url) {
        return engine.startPlay(url);
    }

    public int stopPlay(boolean clearLastFrame) {
        engine.stopPlay();
        return 0;
    }

    public void pause() {
        engine.pause();
    }

    public void resume() {
        engine.resume();
    }

    public void seek(int seconds) {
        engine.seek(seconds);
    }

    public float getCurrentPlaybackTime() {
        return engine.getCurrentPlaybackTime();
    }

    public float getDuration() {
        return engine.getDuration();
    }

    public void setMute(boolean mute) {
        engine.setMute(mute);
    }

    public void setLoop(boolean loop) {
        engine.setLoop(loop);
    }
}
