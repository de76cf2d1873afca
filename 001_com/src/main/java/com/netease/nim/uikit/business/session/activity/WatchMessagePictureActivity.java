/*
 * Shows a message's picture on the whole screen: the message comes as a serializable intent extra,
 * its attachment is read as a FileAttachment, and a tap on the picture closes the page.
 */
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.prirelia.tool.ImageLoader;

/**
 * A picture message's picture on the whole screen, from this device or its URL; a tap closes it.
 */
public class WatchMessagePictureActivity extends Activity {
    private static final String EXTRA_MESSAGE = "message";

    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent(context, WatchMessagePictureActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView picture = new ImageView(this);
        setContentView(picture);
        picture.setOnClickListener(v -> finish());
        FileAttachment attachment = (FileAttachment) ((IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE)).getAttachment();
        // A non-empty local path is used first, so a picture already on the device shows without
        // the network; otherwise the attachment's URL is loaded.
        ImageLoader.load(this, TextUtils.isEmpty(attachment.getPath()) ? attachment.getUrl() : attachment.getPath(), picture);
    }
}
