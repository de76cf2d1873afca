/*
 * Wraps two Tencent players behind one view. play() sends rtmp urls to the live player and any
 * other url to the on-demand player, and both draw into the same TXCloudVideoView. The view
 * listens to both players: it updates playState from each event, then passes the event to the
 * matching listener. pause and resume go to whichever player the last play() chose.
 */
package com.ralrivel.player.player;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ralrivel.player.R$id;
import com.ralrivel.player.R$layout;
import com.ralrivel.player.util.UrlUtils;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * A bare player view, without controls: plays an rtmp url live and any other url on demand, and
 * hands every event on to its listeners. Play state: 1 playing, 2 stopped, 3 loading, 4 ended.
 */
public class SuperPlayerView extends RelativeLayout implements ITXVodPlayListener, ITXLivePlayListener {
    /**
     * Shared by both players: play() attaches the chosen player to it and release() clears it.
     */
    private final TXCloudVideoView videoView;
    private final TXVodPlayer vodPlayer;
    /**
     * Stays null until the first rtmp url plays, then is kept and reused for later live plays.
     */
    private TXLivePlayer livePlayer;
    private ITXVodPlayListener vodListener;
    private ITXLivePlayListener liveListener;
    /**
     * Stored so that a live player made later starts with the same render mode and mute as the
     * on-demand one.
     */
    private int renderMode;
    private boolean mute;
    /**
     * Set by each play(), and read by pause and resume to pick the player.
     */
    private boolean live;
    /**
     * Starts at 2 (stopped) until play() or an event changes it.
     */
    private int playState = 2;

    public SuperPlayerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R$layout.video_super_player_view, this);
        videoView = findViewById(R$id.cloudVideoView);
        vodPlayer = new TXVodPlayer(context);
        vodPlayer.setVodListener(this);
    }

    public void setITXVodPlayListener(ITXVodPlayListener listener) {
        vodListener = listener;
    }

    public void setITXLivePlayListener(ITXLivePlayListener listener) {
        liveListener = listener;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
        vodPlayer.setRenderMode(mode);
        // The live player may not exist yet; if it is made later, play() gives it the stored mode.
        if (livePlayer != null) {
            livePlayer.setRenderMode(mode);
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        vodPlayer.setMute(mute);
        if (livePlayer != null) {
            livePlayer.setMute(mute);
        }
    }

    public TXVodPlayer getVodPlayer() {
        return vodPlayer;
    }

    public int getPlayState() {
        return playState;
    }

    public void play(String url) {
        // Both players are stopped and the picture cleared first, so switching between live and
        // on-demand never leaves the other one playing. release() also sets state 2 just before
        // this method sets 3.
        release();
        live = UrlUtils.isRtmp(url);
        playState = 3;
        if (live) {
            // The stored settings and the listener are applied only when the live player is made.
            // After that, setRenderMode and setMute reach it directly.
            if (livePlayer == null) {
                livePlayer = new TXLivePlayer(getContext());
                livePlayer.setRenderMode(renderMode);
                livePlayer.setMute(mute);
                livePlayer.setPlayListener(this);
            }
            // Attached again on every play, because release() removes the video view.
            livePlayer.setPlayerView(videoView);
            livePlayer.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
        } else {
            vodPlayer.setPlayerView(videoView);
            vodPlayer.startPlay(url);
        }
    }

    public void pause() {
        if (live) {
            livePlayer.pause();
        } else {
            vodPlayer.pause();
        }
    }

    public void resume() {
        if (live) {
            livePlayer.resume();
        } else {
            vodPlayer.resume();
        }
    }

    /** Stops playing and lets go of the picture. */
    public void release() {
        vodPlayer.stopPlay(true);
        // Null if no rtmp url has played yet.
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
        }
        videoView.removeVideoView();
        playState = 2;
    }

    /**
     * Maps an event from either player onto playState. Any negative code gives 2, loading gives 3,
     * play begin or on-demand loading end gives 1, and play end gives 4. Any other event leaves
     * the state unchanged, so PLAY_EVT_PLAY_END after a full playback sets 4.
     */
    private void track(int event) {
        if (event < 0) {
            playState = 2;
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            playState = 3;
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN || event == TXLiveConstants.PLAY_EVT_VOD_LOADING_END) {
            playState = 1;
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            playState = 4;
        }
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // The state is updated before the listener runs, so a listener that calls getPlayState
        // already sees the new value.
        track(event);
        if (vodListener != null) {
            vodListener.onPlayEvent(player, event, param);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
        // Net status is only passed on and never changes playState.
        if (vodListener != null) {
            vodListener.onNetStatus(player, status);
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        track(event);
        if (liveListener != null) {
            liveListener.onPlayEvent(event, param);
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        if (liveListener != null) {
            liveListener.onNetStatus(status);
        }
    }
}
