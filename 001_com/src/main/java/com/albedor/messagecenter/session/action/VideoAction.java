package com.albedor.messagecenter.session.action;

import android.media.MediaMetadataRetriever;

import com.albedor.messagecenter.R;
import com.netease.nim.uikit.business.session.actions.PickImageAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;

/**
 * 视频: picks a video and sends it, with its length and size.
 */
public class VideoAction extends PickImageAction {

    public VideoAction() {
        // The icon, the label and the MIME filter handed to the picker.
        super(R.drawable.nim_message_plus_video_selector, R.string.input_panel_video, "video/*");
    }

    @Override
    protected void onPicked(File file) {
        long duration = 0;
        int width = 0;
        int height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            // The duration text is in milliseconds; for example, "12345" gives 12345.
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // Width and height arrive as text; for example, "1920" parses to 1920L and casts to
            // 1920.
            width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // not a video the platform reads: it goes without its length and size
        } finally {
            try {
                // Errors from release are swallowed so the message below is still sent.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // The file name is passed as the message's display name.
        sendMessage(MessageBuilder.createVideoMessage(getAccount(), getSessionType(), file, duration, width, height, file.getName()));
    }

    private static long parse(String value) {
        try {
            // Null or non-numeric text gives 0; for example, "abc" gives 0.
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
