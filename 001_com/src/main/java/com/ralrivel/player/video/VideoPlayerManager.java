package com.ralrivel.player.video;

import android.content.Context;
import android.view.ViewGroup;

import com.ralrivel.player.wrapper.SuperPlayerWrapper;
import com.tencent.rtmp.TXVodPlayer;

/**
 * The one preview player a list or page keeps: plays a url in whichever container is current,
 * pauses and resumes with the page, and tells its listener of the player's events.
 */
public class VideoPlayerManager {
    private final SuperPlayerWrapper wrapper;

    public interface PlayEventListener extends SuperPlayerWrapper.PlayListener {
    }

    public VideoPlayerManager(Context context) {
        wrapper = new SuperPlayerWrapper(context);
    }

    /** The player itself, for its loop and mute settings. */
    public TXVodPlayer getPlayer() {
        return wrapper.getVodPlayer();
    }

    public void setPlayEventListener(PlayEventListener listener) {
        wrapper.setListener(listener);
    }

    public void play(ViewGroup container, String url) {
        wrapper.play(container, url);
    }

    public String getVideoUrl() {
        return wrapper.getVideoUrl();
    }

    public void pause() {
        wrapper.onPause();
    }

    public void resume() {
        wrapper.onResume();
    }

    /** Stops playing and takes the player out of its container. */
    public void release() {
        wrapper.release();
    }

    /** Done with for good: nothing plays after this. */
    public void destroy() {
        wrapper.destroy();
    }
}
