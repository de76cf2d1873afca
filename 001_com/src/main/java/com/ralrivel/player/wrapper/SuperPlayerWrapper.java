/*
 * Wraps a SuperPlayerView so a caller can place it in any container, play a URL and get its
 * playback events through one PlayListener. The constructor registers the wrapper as both the VOD
 * and live listener of the view, and both event paths end at the same listener. Call order
 * matters: destroy() clears the view, context and listener, so any later play() returns early and
 * every other method does nothing.
 */
package com.ralrivel.player.wrapper;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.ralrivel.player.player.SuperPlayerView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;

public class SuperPlayerWrapper implements ITXVodPlayListener, ITXLivePlayListener {
    private Context context = null;
    private SuperPlayerView playerView;
    private PlayListener listener;
    private String videoUrl;

    /**
     * With a null context no view is created, so isContextValid() stays false and every method
     * does nothing or returns null.
     */
    public SuperPlayerWrapper(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        playerView = new SuperPlayerView(context);
        playerView.setITXVodPlayListener(this);
        playerView.setITXLivePlayListener(this);
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setRenderMode(int i) {
        if (playerView!= null){
            playerView.setRenderMode(i);
        }
    }

    public void play(ViewGroup container, final String videoURL) {
        if (container == null) {
            return;
        }
        if (!isContextValid()) {
            return;
        }
        Log.e("SuperPlayer", "videoURL:" + videoURL);
        // The container is emptied even when play() later returns early because the view is null.
        container.removeAllViews();
        if (playerView == null) {
            return;
        }
        // A view can have only one parent, so addView would throw if the view were still attached.
        // All children of the old parent are removed, not just this view.
        if (((RelativeLayout) playerView).getParent() != null) {
            ((ViewGroup) ((RelativeLayout) playerView).getParent()).removeAllViews();
        }
        container.addView(playerView);
        // The URL is stored before playback starts, so getVideoUrl() returns the last URL passed
        // to play().
        this.videoUrl = videoURL;
        playerView.play(videoURL);
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    public void setMute(boolean mute) {
        if (playerView != null) {
            playerView.setMute(mute);
        }
    }

    public void onPause() {
        Log.e("SuperPlayer", "onPause");
        if (playerView != null) {
            playerView.pause();
        }
    }

    public void destroy() {
        Log.e("SuperPlayer", "onDestroy");
        // release() runs first because it needs playerView, which is nulled next.
        release();
        playerView = null;
        context = null;
        listener = null;
    }

    public TXVodPlayer getVodPlayer() {
        if (playerView == null) {
            return null;
        }
        return playerView.getVodPlayer();
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (listener != null) {
            listener.onPlayEvent(event, param);
        }
    }

    /**
     * Live and VOD events both go to the same listener; the player argument is dropped, so the
     * listener cannot tell which one sent the event.
     */
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        if (listener != null) {
            listener.onPlayEvent(event, param);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    @Override
    public void onNetStatus(Bundle param) {

    }

    public boolean isContextValid() {
        return context != null;
    }

    public interface PlayListener {
        void onPlayEvent(int event, Bundle param);
    }

    public SuperPlayerView getPlayerView() {
        return playerView;
    }

    public void release() {
        Log.e("SuperPlayer", "release");
        if (playerView != null) {
            playerView.release();
            // The view is released and detached but still held, so a later play() can attach and
            // reuse it.
            ViewParent parent = ((RelativeLayout) playerView).getParent();
            if (parent != null) {
                ViewGroup vp = (ViewGroup) parent;
                if (vp != null) {
                    vp.removeView(playerView);
                }
            }
        }
    }

    public void onResume(){
        Log.e("SuperPlayer", "onResume");
        // Playback resumes only when the view's play state equals 1; any other state is left as it
        // is.
        if (playerView != null && playerView.getPlayState() == 1) {
            playerView.resume();
        }
    }
}
