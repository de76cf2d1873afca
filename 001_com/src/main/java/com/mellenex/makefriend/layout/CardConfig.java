package com.mellenex.makefriend.layout;

import android.content.Context;

/**
 * How the heart-select card stack looks and moves: each card behind is SCALE_GAP smaller and
 * TRANS_Y_GAP of its height lower than the one before, and a card dragged SWIPE_DISTANCE aside has
 * brought the next one fully to the front.
 */
public class CardConfig {
    public static final float SCALE_GAP = 0.1f;
    public static final float TRANS_Y_GAP = 0.062f;
    public static int SWIPE_DISTANCE;

    public static void init(Context context) {
        SWIPE_DISTANCE = context.getResources().getDisplayMetrics().widthPixels / 3;
    }
}
