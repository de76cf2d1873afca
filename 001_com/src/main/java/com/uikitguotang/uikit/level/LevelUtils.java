package com.uikitguotang.uikit.level;

import com.uikitguotang.uikit.R;

/**
 * The badge behind a level number: anchors' and users' levels have their own colours, deeper as
 * the level rises (below 10, below 30, 30 and up).
 */
public class LevelUtils {
    public static int getLevelBackground(int grade, boolean isAnchor) {
        if (isAnchor) {
            return grade < 10 ? R.drawable.uikit_bg_anchor_level_low
                    : grade < 30 ? R.drawable.uikit_bg_anchor_level_mid : R.drawable.uikit_bg_anchor_level_high;
        }
        return grade < 10 ? R.drawable.uikit_bg_user_level_low
                : grade < 30 ? R.drawable.uikit_bg_user_level_mid : R.drawable.uikit_bg_user_level_high;
    }
}
