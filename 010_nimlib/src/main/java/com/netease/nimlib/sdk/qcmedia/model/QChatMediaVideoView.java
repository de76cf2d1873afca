package com.netease.nimlib.sdk.qcmedia.model;

import android.content.Context;
import android.util.AttributeSet;

import com.netease.yunxin.kit.roomkit.api.view.NERoomVideoView;

/**
 * The view a member's video is drawn in, for QChatRTCChannelController's canvas calls.
 */
public class QChatMediaVideoView extends NERoomVideoView {

    public QChatMediaVideoView(Context context) {
        super(context);
    }

    public QChatMediaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
