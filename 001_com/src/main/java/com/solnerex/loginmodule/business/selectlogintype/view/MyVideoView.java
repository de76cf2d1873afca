/*
 * A VideoView that always takes its measured size from the parent's measure specs rather than from
 * the video's own dimensions. The constructors and the prepared-listener and key overrides only
 * pass through to VideoView.
 */
package com.solnerex.loginmodule.business.selectlogintype.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

/**
 * 视频播放控件，尺寸铺满父布局
 */
public class MyVideoView extends VideoView {
    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context) {
        super(context);
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 忽略视频本身尺寸，直接使用父布局给出的大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a zero default returns the spec size for EXACTLY and AT_MOST, and 0
        // for UNSPECIFIED. For example, a parent that offers exactly 1080 by 1920 gets a 1080 by
        // 1920 view, whatever the clip's aspect ratio.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
