/*
 * Declares the player's callbacks as nested single-method interfaces, together with abstract
 * setters that register one listener of each kind. A concrete subclass supplies the playback and
 * decides when each callback fires.
 */
package com.netease.neliveplayer.sdk;

import java.util.Map;

/**
 * The live and on-demand player: its data source and the listeners it reports to.
 */
public abstract class NELivePlayer {

    public interface OnPreparedListener {
        void onPrepared(NELivePlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(NELivePlayer player);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(NELivePlayer player, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(NELivePlayer player);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(NELivePlayer player, int width, int height, int sarNum, int sarDen);
    }

    public interface OnErrorListener {
        /**
         * what and extra are codes whose values are defined outside this class; the boolean result
         * goes back to the player.
         */
        boolean onError(NELivePlayer player, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(NELivePlayer player, int what, int extra);
    }

    public interface OnDefinitionListener {
        void onDefinition(NELivePlayer player, int definition);
    }

    public interface OnSubtitleListener {
        /**
         * Unlike the other callbacks this one gets no player, so one listener can't tell players
         * apart.
         */
        void onSubtitle(boolean isEnd, int segmentType, String data);
    }

    /**
     * Uploads the SDK's statistics and logs through the app; true when sent.
     */
    public interface OnDataUploadListener {
        boolean onDataUpload(String url, String data);

        /**
         * Sends with two name-to-value maps, params and files, instead of one data string.
         */
        boolean onDocumentUpload(String url, Map<String, String> params, Map<String, String> files);
    }

    public interface OnSupportDecodeListener {
        void onSupportDecode(boolean supported);
    }

    public interface OnLogListener {
        void onLog(int level, String tag, String message);
    }

    public abstract boolean setDataSource(NEMediaDataSource dataSource);

    /**
     * Each setter takes one listener of its kind; whether a second call replaces the first is left
     * to the subclass.
     */
    public abstract void setOnPreparedListener(OnPreparedListener listener);

    public abstract void setOnCompletionListener(OnCompletionListener listener);

    public abstract void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    public abstract void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    public abstract void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    public abstract void setOnErrorListener(OnErrorListener listener);

    public abstract void setOnInfoListener(OnInfoListener listener);

    public abstract void setOnSubtitleListener(OnSubtitleListener listener);

    /**
     * Protected, unlike the other setters, so only subclasses and classes of this package can
     * register a definition listener.
     */
    protected abstract void setOnDefinitionListener(OnDefinitionListener listener);
}
