/*
 * Stand-in for the LiteAV player SDK (com.tencent.rtmp), not served: the playing both its players
 * share, handed on to the platform's MediaPlayer. It reports as the SDK's players do: loading when a
 * play starts, then prepared, loading end, begin and the first frame, progress every half second,
 * and the end (unless looping); a medium that can't be opened or played ends in an error event.
 */
package com.tencent.rtmp;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.tencent.rtmp.ui.TXCloudVideoView;

class PlayEngine {
    interface Events {
        void onEvent(int event, Bundle param);
    }

    private static final long PROGRESS_INTERVAL_MS = 500;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Events events;
    private MediaPlayer player;
    private TXCloudVideoView videoView;
    private boolean prepared;
    private boolean paused;
    private boolean mute;
    private boolean loop;
    private int renderMode;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && !paused) {
                Bundle param = message("progress");
                param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, player.getCurrentPosition());
                param.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, player.getDuration());
                events.onEvent(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, param);
                main.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    PlayEngine(Events events) {
        this.events = events;
    }

    private static Bundle message(String text) {
        Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_MSG, text);
        return param;
    }

    void setPlayerView(TXCloudVideoView view) {
        videoView = view;
        attachSurface();
    }

    private void attachSurface() {
        if (player == null || videoView == null) {
            return;
        }
        SurfaceHolder holder = videoView.getSurfaceView().getHolder();
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            player.setDisplay(holder);
        }
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder created) {
                if (player != null) {
                    player.setDisplay(created);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder changed, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder destroyed) {
            }
        });
    }

    int startPlay(String url) {
        stopPlay();
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        paused = false;
        mediaPlayer.setLooping(loop);
        applyVolume();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            events.onEvent(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, message("prepared"));
            events.onEvent(TXLiveConstants.PLAY_EVT_VOD_LOADING_END, message("loading end"));
            if (!paused) {
                mp.start();
                events.onEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, message("begin"));
                // Sent as soon as playback starts, not when a frame reaches the screen as in the
                // SDK; the live player also receives these VOD prepared and loading-end codes.
                events.onEvent(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, message("first frame"));
                main.postDelayed(progress, PROGRESS_INTERVAL_MS);
            }
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                events.onEvent(TXLiveConstants.PLAY_EVT_PLAY_LOADING, message("loading"));
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                events.onEvent(TXLiveConstants.PLAY_EVT_VOD_LOADING_END, message("loading end"));
            }
            return false;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            Bundle param = message("resolution");
            param.putInt(TXLiveConstants.EVT_PARAM1, width);
            param.putInt(TXLiveConstants.EVT_PARAM2, height);
            events.onEvent(TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION, param);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            main.removeCallbacks(progress);
            events.onEvent(TXLiveConstants.PLAY_EVT_PLAY_END, message("end"));
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail("play error " + what);
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
        } catch (Exception e) {
            fail("can't open " + url + ": " + e.getMessage());
            return 0;
        }
        attachSurface();
        events.onEvent(TXLiveConstants.PLAY_EVT_PLAY_LOADING, message("loading"));
        mediaPlayer.prepareAsync();
        return 0;
    }

    private void fail(String why) {
        stopPlay();
        // Both a URL that can't be opened and a playback error arrive as this one code, where the
        // SDK reports failures under separate codes.
        main.post(() -> events.onEvent(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, message(why)));
    }

    void pause() {
        paused = true;
        main.removeCallbacks(progress);
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    void resume() {
        paused = false;
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            main.removeCallbacks(progress);
            main.postDelayed(progress, PROGRESS_INTERVAL_MS);
        }
    }

    void seek(int seconds) {
        if (player != null && prepared) {
            player.seekTo(seconds * 1000);
        }
    }

    void stopPlay() {
        main.removeCallbacks(progress);
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    float getCurrentPlaybackTime() {
        return player != null && prepared ? player.getCurrentPosition() / 1000f : 0f;
    }

    float getDuration() {
        return player != null && prepared ? player.getDuration() / 1000f : 0f;
    }

    void setMute(boolean mute) {
        this.mute = mute;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null) {
            player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    void setLoop(boolean loop) {
        this.loop = loop;
        if (player != null) {
            player.setLooping(loop);
        }
    }

    void setRenderMode(int mode) {
        // The mode is only stored: the video is drawn as the platform draws it over the surface,
        // unlike the SDK, which fills or fits the view according to the mode.
        renderMode = mode;
    }
}
