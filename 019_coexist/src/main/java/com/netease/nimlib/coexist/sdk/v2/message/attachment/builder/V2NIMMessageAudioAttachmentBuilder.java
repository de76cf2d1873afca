package com.netease.nimlib.coexist.sdk.v2.message.attachment.builder;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAudioAttachment;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.coexist.v2.message.model.attachment.AudioAttachmentImpl;

/**
 * Fluent builder for audio attachments. Any field left unset keeps its default: null for strings
 * and 0 for numbers.
 */
public final class V2NIMMessageAudioAttachmentBuilder {

    private String path;

    private String name;

    private long size;

    /**
     * Defaults to the default IM scene. withSceneName overrides it without any check, so null or
     * empty values are stored too.
     */
    private String sceneName = V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName();

    private String md5;

    private String url;

    private String ext;

    private int duration;

    private V2NIMMessageAudioAttachmentBuilder() {
    }

    public static V2NIMMessageAudioAttachmentBuilder builder() {
        return new V2NIMMessageAudioAttachmentBuilder();
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getPath()}
     *
     * @param path 待上传音频文件路径
     * @return 音频消息附件构造器
     */
    public V2NIMMessageAudioAttachmentBuilder withPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getName()}
     *
     * @param name 待上传音频文件名称
     * @return 音频消息附件构造器
     */
    public V2NIMMessageAudioAttachmentBuilder withName(String name) {
        this.name = name;
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getSize()}
     *
     * @param size 待上传音频文件大小，必须大于等于 0
     * @return 音频消息附件构造器
     */
    public V2NIMMessageAudioAttachmentBuilder withSize(long size) {
        // A negative size is ignored and the earlier value is kept. For example, withSize(100)
        // followed by withSize(-1) leaves 100, and without an earlier call it leaves 0.
        if (size >= 0) {
            this.size = size;
        }
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getSceneName()}
     *
     * @param sceneName 待上传音频文件存储区
     * @return 音频消息附件构造器
     */
    public V2NIMMessageAudioAttachmentBuilder withSceneName(String sceneName) {
        this.sceneName = sceneName;
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getMd5()}
     *
     * @param md5 待上传音频文件对应Md5值
     * @return 音频消息附件构造器
     */
    public V2NIMMessageAudioAttachmentBuilder withMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getUrl()}
     *
     * @param url 待上传文件对应下载地址
     * @return 音频消息附件构造器
     */
    public V2NIMMessageAudioAttachmentBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getExt()}
     *
     * @param ext 待上传文件后缀名
     * @return 音频消息附件构造器
     */
    public V2NIMMessageAudioAttachmentBuilder withExt(String ext) {
        this.ext = ext;
        return this;
    }

    /**
     * see: {@link V2NIMMessageAudioAttachment#getDuration()}
     *
     * @param duration 音频持续时间，不能为负数
     * @return 音频消息附件构造器
     */
    public V2NIMMessageAudioAttachmentBuilder withDuration(int duration) {
        // A negative duration is ignored in the same way as size, while 0 is accepted.
        if (duration >= 0) {
            this.duration = duration;
        }
        return this;
    }

    public V2NIMMessageAudioAttachment build() {
        // The arguments are positional. Path, md5, url, ext, name and sceneName are all Strings,
        // so swapping two of them still compiles but fills the wrong fields.
        return new AudioAttachmentImpl(
                path,
                size,
                md5,
                url,
                ext,
                name,
                sceneName,
                null,
                duration
        );
    }

}
