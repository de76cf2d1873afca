package com.uikitguotang.uikit.util;

import com.uikitguotang.uikit.R;

/**
 * The badge picture of a level, deeper in colour as the level rises (below 10, below 30, 30 and
 * up); anchors' levels have their own.
 */
public class LevelIconUtil {
    public static int getVipIcon(int level, boolean isAnchor) {
        if (isAnchor) {
            return level < 10 ? R.drawable.uikit_ic_anchor_level_low
                    : level < 30 ? R.drawable.uikit_ic_anchor_level_mid : R.drawable.uikit_ic_anchor_level_high;
        }
        return level < 10 ? R.drawable.uikit_ic_user_level_low
                : level < 30 ? R.drawable.uikit_ic_user_level_mid : R.drawable.uikit_ic_user_level_high;
    }
}
