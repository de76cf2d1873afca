/*
 * Holds a video attachment: the file fields passed to the superclass, plus duration, width and
 * height, each fixed at construction and returned unchanged by its getter.
 */
package com.netease.nimlib.v2.message.impl.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageVideoAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;

/**
 * 视频类消息: a file attachment with the video's duration, width and height ("dur", "w", "h" in its
 * raw body).
 */
public class VideoAttachmentImpl extends FileAttachmentImpl implements V2NIMMessageVideoAttachment {
    private final int duration;
    private final int width;
    private final int height;

    /**
     * The three trailing ints come in the order duration, width, height. All are int and none is
     * checked, so arguments swapped at a call site would compile and be stored as given.
     */
    public VideoAttachmentImpl(String path, long size, String md5, String url, String ext, String fileName,
                               String sceneName, V2NIMMessageAttachmentUploadState uploadState, int duration,
                               int width, int height) {
        super(path, size, md5, url, ext, fileName, sceneName, uploadState);
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
