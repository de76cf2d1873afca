/*
 * Draws one overlay for either the volume or the brightness. show() picks the icon and title from
 * the type, sets the bar to current out of max, and makes the view visible. hide() only makes it
 * gone.
 */
package com.ralrivel.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrivel.player.R$drawable;
import com.ralrivel.player.R$id;
import com.ralrivel.player.R$layout;

/**
 * Shows the volume or the brightness as an up-and-down drag over the player sets it.
 */
public class VideoSystemOverlay extends LinearLayout {
    /**
     * Picks the icon and title that show() uses.
     */
    public enum SystemType {
        VOLUME,
        BRIGHTNESS
    }

    private final ImageView image;
    private final TextView title;
    private final ProgressBar bar;

    public VideoSystemOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R$layout.video_overlay_system, this);
        image = findViewById(R$id.system_ui_image);
        title = findViewById(R$id.system_ui_title);
        bar = findViewById(R$id.system_ui_seek_bar);
    }

    public void show(SystemType type, int max, int current) {
        if (type == SystemType.BRIGHTNESS) {
            image.setImageResource(R$drawable.system_ui_brightness);
            title.setText("亮度");
        } else {
            // A volume of zero gets the muted icon, while brightness uses one icon at every level.
            image.setImageResource(current == 0 ? R$drawable.system_ui_no_volume : R$drawable.system_ui_volume);
            title.setText("音量");
        }
        // The max is set before the progress, so current is not clamped against the bar's previous
        // max.
        bar.setMax(max);
        bar.setProgress(current);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
