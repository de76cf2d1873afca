/*
 * Plays a video message on the whole screen in a VideoView; the message comes as a serializable
 * intent extra and its attachment is read as a FileAttachment.
 */
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.VideoView;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Plays a video message, from this device or its URL.
 */
public class WatchVideoActivity extends Activity {
    private static final String EXTRA_MESSAGE = "message";

    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent(context, WatchVideoActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        FileAttachment attachment = (FileAttachment) ((IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE)).getAttachment();
        // The local path is used when non-empty, otherwise the URL is streamed; playback starts at
        // once, with no playback controls attached.
        video.setVideoPath(TextUtils.isEmpty(attachment.getPath()) ? attachment.getUrl() : attachment.getPath());
        video.start();
    }
}
