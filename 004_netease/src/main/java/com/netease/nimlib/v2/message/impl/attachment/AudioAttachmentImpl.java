/*
 * Holds an audio attachment: the file fields passed to the superclass, plus a duration that is
 * fixed at construction and returned unchanged by getDuration.
 */
package com.netease.nimlib.v2.message.impl.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAudioAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageAttachmentUploadState;

/**
 * 语音类消息: a file attachment with the recording's duration, written as "dur" in its raw body.
 */
public class AudioAttachmentImpl extends FileAttachmentImpl implements V2NIMMessageAudioAttachment {
    /**
     * Set once by the constructor with no range check, so zero or negative values pass through as
     * given.
     */
    private final int duration;

    public AudioAttachmentImpl(String path, long size, String md5, String url, String ext, String fileName,
                               String sceneName, V2NIMMessageAttachmentUploadState uploadState, int duration) {
        super(path, size, md5, url, ext, fileName, sceneName, uploadState);
        this.duration = duration;
    }

    @Override
    public int getDuration() {
        return duration;
    }
}
