package com.netease.nimlib.sdk.msg.attachment;

/**
 * The file of an audio message.
 */
public class AudioAttachment extends FileAttachment {

    public AudioAttachment(String attach) {
        super(attach);
    }
}
