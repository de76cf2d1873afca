/*
 * Keeps the nine listener slots that callers fill through the NELivePlayer setters, and gives
 * subclasses a way to fire some of them. Each setter logs and then overwrites one field, so
 * registering again replaces the earlier listener and passing null clears it; resetListeners nulls
 * all nine at once. Five slots are package-private, so other classes in this package can read and
 * call them directly, while the other four are private and reached only through the final notify
 * methods. Setting a media data source is rejected here unless a subclass overrides that method.
 */
package com.netease.neliveplayer;

import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.neliveplayer.sdk.NEMediaDataSource;
import com.netease.neliveplayer.util.log.Logger2;

public abstract class AbstractMediaPlayer extends NELivePlayer {
    NELivePlayer.OnPreparedListener preparedListener;
    private NELivePlayer.OnCompletionListener completionListener;
    NELivePlayer.OnBufferingUpdateListener bufferingUpdateListener;
    NELivePlayer.OnSeekCompleteListener seekCompleteListener;
    private NELivePlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    NELivePlayer.OnDefinitionListener definitionListener;
    NELivePlayer.OnErrorListener errorListener;
    private NELivePlayer.OnInfoListener infoListener;
    private NELivePlayer.OnSubtitleListener subtitleListener;
    private final static String TAG = "NEAbstractMediaPlayer";

    public AbstractMediaPlayer() {
    }

    /**
     * Drops every listener reference, so no callback registered before this call is delivered
     * afterwards until a setter is called again.
     */
    public void resetListeners() {
        Logger2.log(TAG, "resetListeners");
        this.preparedListener = null;
        this.bufferingUpdateListener = null;
        this.completionListener = null;
        this.seekCompleteListener = null;
        this.videoSizeChangedListener = null;
        this.errorListener = null;
        this.infoListener = null;
        this.definitionListener = null;
        this.subtitleListener = null;
    }

    protected final void notifyVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        // The field is read once into a local, so the null check and the call use the same
        // reference even if a setter or resetListeners runs in between.
        NELivePlayer.OnVideoSizeChangedListener listener = this.videoSizeChangedListener;
        if (listener != null) {
            listener.onVideoSizeChanged(this, width, height, sarNum, sarDen);
        }
    }

    /**
     * Unlike the other helpers, the subtitle callback gets no player reference, only the end flag,
     * segment type and text.
     */
    protected final void notifySubtitle(boolean isEnd, int segType, String data) {
        NELivePlayer.OnSubtitleListener listener = this.subtitleListener;
        if (listener != null) {
            listener.onSubtitle(isEnd, segType, data);
        }
    }

    /**
     * Returns the listener's own result; with no info listener registered it returns false.
     */
    protected final boolean notifyInfo(int what, int extra) {
        NELivePlayer.OnInfoListener listener = this.infoListener;
        if (listener != null) {
            return listener.onInfo(this, what, extra);
        } else {
            return false;
        }
    }

    protected final void notifyCompletion() {
        NELivePlayer.OnCompletionListener listener = this.completionListener;
        if (listener != null) {
            listener.onCompletion(this);
        }
    }

    /**
     * Not final, unlike the setters: a subclass that supports custom data sources must override
     * this, otherwise every call throws UnsupportedOperationException.
     */
    @Override
    public boolean setDataSource(final NEMediaDataSource dataSource) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void setOnBufferingUpdateListener(NELivePlayer.OnBufferingUpdateListener bufferingUpdateListener) {
        Logger2.log(TAG, "setOnBufferingUpdateListener:" + bufferingUpdateListener);
        this.bufferingUpdateListener = bufferingUpdateListener;
    }

    @Override
    public final void setOnCompletionListener(NELivePlayer.OnCompletionListener completionListener) {
        Logger2.log(TAG, "setOnCompletionListener:" + completionListener);
        this.completionListener = completionListener;
    }

    /**
     * Protected rather than public, so only subclasses and same-package code can attach a
     * definition listener.
     */
    @Override
    protected final void setOnDefinitionListener(NELivePlayer.OnDefinitionListener definitionListener) {
        Logger2.log(TAG, "setOnDefinitionListener:" + definitionListener);
        this.definitionListener = definitionListener;
    }

    @Override
    public final void setOnErrorListener(NELivePlayer.OnErrorListener errorListener) {
        Logger2.log(TAG, "setOnErrorListener:" + errorListener);
        this.errorListener = errorListener;
    }

    @Override
    public final void setOnInfoListener(NELivePlayer.OnInfoListener infoListener) {
        Logger2.log(TAG, "setOnInfoListener:" + infoListener);
        this.infoListener = infoListener;
    }

    @Override
    public final void setOnPreparedListener(NELivePlayer.OnPreparedListener preparedListener) {
        Logger2.log(TAG, "setOnPreparedListener:" + preparedListener);
        this.preparedListener = preparedListener;
    }

    @Override
    public final void setOnSeekCompleteListener(NELivePlayer.OnSeekCompleteListener seekCompleteListener) {
        Logger2.log(TAG, "setOnSeekCompleteListener:" + seekCompleteListener);
        this.seekCompleteListener = seekCompleteListener;
    }

    @Override
    public final void setOnSubtitleListener(NELivePlayer.OnSubtitleListener subtitleListener) {
        Logger2.log(TAG, "setOnSubtitleListener:" + subtitleListener);
        this.subtitleListener = subtitleListener;
    }

    @Override
    public final void setOnVideoSizeChangedListener(NELivePlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        Logger2.log(TAG, "setOnVideoSizeChangedListener:" + onVideoSizeChangedListener);
        this.videoSizeChangedListener = onVideoSizeChangedListener;
    }

}
