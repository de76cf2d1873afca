package com.netease.nimlib.sdk.avchat.constant;

/**
 *
 * 直播布局类型
 *
 */
public interface AVChatLiveMode {
    /**
     *
     * 右侧竖排浮窗
     *
     */
    public final static int LAYOUT_FLOATING_RIGHT_VERTICAL = 0;
    /**
     *
     * 左侧竖排浮窗
     *
     */
    public final static int LAYOUT_FLOATING_LEFT_VERTICAL = 1;
    /**
     *
     * 分屏
     *
     */
    public final static int  LAYOUT_SPLIT_SCREEN= 2;
    /**
     *
     * 分屏比例缩放
     *
     */
    public final static int LAYOUT_SPLIT_SCREEN_SCALING = 3;
    /**
     *
     * 分屏增强
     *
     */
    public final static int LAYOUT_ENHANCE = 4;
    /**
     *
     *  无画面
     *
     */
    public final static int LAYOUT_ONLY_AUDIO = 5;
}
