/*
 * Stand-in for the LiteAV player SDK (com.tencent.rtmp), not served: the live player, over the
 * platform's MediaPlayer (see PlayEngine), which plays the streams the platform can open.
 */
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    private final PlayEngine engine;
    private ITXLivePlayListener listener;
    private TXLivePlayConfig config;

    public TXLivePlayer(Context context) {
        engine = new PlayEngine((event, param) -> {
            if (listener != null) {
                listener.onPlayEvent(event, param);
            }
        });
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        engine.setPlayerView(view);
    }

    public void setRenderMode(int mode) {
        engine.setRenderMode(mode);
    }

    /** Starts playing the stream: 0 once under way, -1 for no url. */
    public int startPlay(String url, int playType) {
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

    public void setMute(boolean mute) {
        engine.setMute(mute);
    }
}
