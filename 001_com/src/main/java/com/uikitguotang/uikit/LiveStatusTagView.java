/*
 * Maps an integer code to one of four display states, each with a label and a colour, and renders
 * the chosen state as white centred text on a rounded coloured background. setLiveStatus rebuilds
 * the background on every call and hides the view for null.
 */
package com.uikitguotang.uikit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small tag telling whether a user is free, busy, live or offline; hidden without a status.
 */
public class LiveStatusTagView extends TextView {

    public enum LiveStatus {
        FREE(1, "空闲", 0xFF2DBE60),
        OFFLINE(2, "离线", 0xFF9E9E9E),
        BUSY(3, "忙碌", 0xFFF0A020),
        LIVE(4, "直播中", 0xFFFF3B6E);

        /**
         * Code matched against the value passed to getInstance; the four codes are distinct, so at
         * most one constant matches.
         */
        private final int status;
        private final String text;
        private final int color;

        LiveStatus(int status, String text, int color) {
            this.status = status;
            this.text = text;
            this.color = color;
        }

        /** The status for the server's online_status; any other value is offline. */
        public static LiveStatus getInstance(int onlineStatus) {
            // Linear scan of the constants: e.g. 3 returns BUSY, while 0 or 5 match nothing and
            // fall through to OFFLINE, so the result is never null.
            for (LiveStatus liveStatus : values()) {
                if (liveStatus.status == onlineStatus) {
                    return liveStatus;
                }
            }
            return OFFLINE;
        }
    }

    public LiveStatusTagView(Context context) {
        super(context);
    }

    public LiveStatusTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLiveStatus(LiveStatus liveStatus) {
        if (liveStatus == null) {
            setVisibility(GONE);
            return;
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(liveStatus.color);
        // An 8 dp radius in pixels, e.g. 24 px at density 3.
        background.setCornerRadius(getResources().getDisplayMetrics().density * 8);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText(liveStatus.text);
        setVisibility(VISIBLE);
    }
}
