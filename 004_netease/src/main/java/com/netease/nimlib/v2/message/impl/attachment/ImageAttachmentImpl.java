package com.netease.nimlib.v2.message.impl.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageImageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;

/**
 * 图片类消息: a file attachment with the picture's width and height, written as "w" and "h" in its
 * raw body.
 */
public class ImageAttachmentImpl extends FileAttachmentImpl implements V2NIMMessageImageAttachment {
    private final int width;
    private final int height;

    public ImageAttachmentImpl(String path, long size, String md5, String url, String ext, String fileName,
                               String sceneName, V2NIMMessageAttachmentUploadState uploadState, int width, int height) {
        super(path, size, md5, url, ext, fileName, sceneName, uploadState);
        this.width = width;
        this.height = height;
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
