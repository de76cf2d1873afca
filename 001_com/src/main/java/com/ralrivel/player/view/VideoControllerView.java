/*
 * Binds a control bar to a ControllerSuperPlayerView given through setMediaPlayer. That call has
 * to come before any button or seek is used, because every handler calls player.getVodPlayer().
 * The owner drives the display through onPrepared, updateProgress and onPlayEnd, and taps go to
 * toggleDisplay.
 */
package com.ralrivel.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrivel.player.R$drawable;
import com.ralrivel.player.R$id;
import com.ralrivel.player.R$layout;
import com.ralrivel.player.player.ControllerSuperPlayerView;

import java.util.Locale;

/**
 * The controls over a player: play and pause, the time played of the whole, a seek bar, and a lock
 * that keeps gestures from the player. A tap on the player shows or hides the controls.
 */
public class VideoControllerView extends FrameLayout {
    private final View bottomBar;
    private final ImageView pauseButton;
    private final ImageView lockButton;
    private final TextView progressText;
    private final TextView durationText;
    private final SeekBar seekBar;
    private ControllerSuperPlayerView player;
    /**
     * Tracks the pause button's icon. setPlaying sets it, called from the button, onPrepared and
     * onPlayEnd.
     */
    private boolean playing;
    /**
     * While true, show() keeps the bottom bar hidden. Callers can read it through isLocked.
     */
    private boolean locked;

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R$layout.video_player_video_media_controller, this);
        bottomBar = findViewById(R$id.video_controller_bottom);
        pauseButton = findViewById(R$id.player_pause);
        lockButton = findViewById(R$id.player_lock_screen);
        progressText = findViewById(R$id.player_progress);
        durationText = findViewById(R$id.player_duration);
        seekBar = findViewById(R$id.player_seek_bar);
        pauseButton.setOnClickListener(v -> {
            // The branch follows this flag, not the player's own state, and then flips both the
            // flag and the icon.
            if (playing) {
                player.getVodPlayer().pause();
            } else {
                player.getVodPlayer().resume();
            }
            setPlaying(!playing);
        });
        lockButton.setOnClickListener(v -> {
            locked = !locked;
            // Locking hides the bottom bar at once, and unlocking shows it again at once.
            lockButton.setImageResource(locked ? R$drawable.video_locked : R$drawable.video_unlock);
            bottomBar.setVisibility(locked ? GONE : VISIBLE);
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user write the time here, because updateProgress writes it
                // itself after setProgress.
                if (fromUser) {
                    progressText.setText(time(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Seeks once, when the finger lifts. The progress is in seconds, the same unit
                // updateProgress uses for the bar.
                player.getVodPlayer().seek(bar.getProgress());
            }
        });
    }

    /**
     * Zero-padded minutes and seconds, with no hours: 125 gives 02:05 and 3725 gives 62:05.
     */
    private static String time(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void setMediaPlayer(ControllerSuperPlayerView player) {
        this.player = player;
    }

    public void onPrepared() {
        setPlaying(true);
    }

    public void onPlayEnd() {
        setPlaying(false);
        // Fills the bar and shows the duration as the time played, so the end looks complete even
        // if the last progress update fell short.
        seekBar.setProgress(seekBar.getMax());
        progressText.setText(durationText.getText());
    }

    /** current and duration in seconds. */
    public void updateProgress(int current, int duration) {
        // The max is set before the progress, so the new progress is not clamped to the old max.
        seekBar.setMax(duration);
        seekBar.setProgress(current);
        progressText.setText(time(current));
        durationText.setText(time(duration));
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        pauseButton.setImageResource(playing ? R$drawable.ic_video_pause : R$drawable.ic_video_play);
    }

    public boolean isLocked() {
        return locked;
    }

    public void show() {
        if (!locked) {
            bottomBar.setVisibility(VISIBLE);
        }
    }

    public void toggleDisplay() {
        // A hidden bar is shown through show(), so it stays hidden while locked.
        if (bottomBar.getVisibility() == VISIBLE) {
            bottomBar.setVisibility(GONE);
        } else {
            show();
        }
    }
}
