/*
 * Holds a live-stream compositing layout as an integer mode plus optional extra layout text, kept
 * in fields inherited from the parent class and read or changed through plain getters and setters.
 */
package com.netease.nimlib.sdk.avchat.model;

import android.text.TextUtils;

import com.netease.nrtc.engine.rawapi.RtcLiveCompositingLayout;

@Deprecated
public class AVChatLiveCompositingLayout extends RtcLiveCompositingLayout {

    public AVChatLiveCompositingLayout(int mode, String extraInfo) {
        super(mode, extraInfo);
    }

    public AVChatLiveCompositingLayout(int mode) {
        super(mode);
    }

    /**
     * Leaves mode and extraInfo as the parent's no-argument constructor sets them.
     */
    public AVChatLiveCompositingLayout() { }

    // 合流布局模式值
    @Deprecated
    public interface Mode {
        /**
         * setMode stores any int without checking it against these values.
         */
        int LAYOUT_FLOATING_RIGHT_VERTICAL = 0;
        int LAYOUT_FLOATING_LEFT_VERTICAL = 1;
        int LAYOUT_SPLIT_SCREEN = 2;
        int LAYOUT_SPLIT_SCREEN_SCALING = 3;
        int LAYOUT_ENHANCE = 4;
        int LAYOUT_ONLY_AUDIO = 5;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        // Hides the extra text itself: mode 2 with non-empty extra prints "mode:2, extra:layout",
        // while null or empty extra prints "extra:null".
        return "mode:" + mode + ", extra:" + (TextUtils.isEmpty(extraInfo) ? "null" : "layout");
    }
}
