package com.ralrivel.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrivel.player.R$id;
import com.ralrivel.player.R$layout;

import java.util.Locale;

/**
 * Shows where a sideways drag over the player will seek to. Each show moves the target back by the
 * drag's step (milliseconds; a step to the left is positive), from the time played when the drag
 * began, within the video.
 */
public class VideoProgressOverlay extends LinearLayout {
    private final ImageView direction;
    private final TextView targetText;
    private final TextView durationText;
    private int targetMs = -1;

    public VideoProgressOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R$layout.video_overlay_progress, this);
        direction = findViewById(R$id.iv_seek_direction);
        targetText = findViewById(R$id.tv_seek_current_progress);
        durationText = findViewById(R$id.tv_seek_duration);
    }

    private static String time(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** step in milliseconds, current and duration in seconds. */
    public void show(int step, int current, int duration) {
        if (targetMs < 0) {
            targetMs = current * 1000;
        }
        targetMs = Math.max(0, Math.min(duration * 1000, targetMs - step));
        direction.setScaleX(step > 0 ? -1f : 1f);
        targetText.setText(time(targetMs / 1000));
        durationText.setText("/" + time(duration));
        setVisibility(VISIBLE);
    }

    /** The seek target in seconds. */
    public int getTargetProgress() {
        return Math.max(0, targetMs) / 1000;
    }

    public void hide() {
        targetMs = -1;
        setVisibility(GONE);
    }
}
