package com.netease.nimlib.sdk.v2.message.attachment.builder;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAudioAttachment;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.v2.message.impl.attachment.AudioAttachmentImpl;

/**
 * 音频消息附件构建者
 */
public final class V2NIMMessageAudioAttachmentBuilder {

    /**
     * Fields never set reach build() as Java defaults: null strings, and zero size and duration.
     */
    private String path;
    private long size;
    private String name;
    /**
     * Starts as the default IM scene name. withSceneName overwrites it with whatever is passed,
     * null included.
     */
    private String sceneName = V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName();
    private String md5;
    private String url;
    private String ext;
    private int duration;

    /**
     * Private, so instances come only from builder().
     */
    private V2NIMMessageAudioAttachmentBuilder() {
    }


    public static V2NIMMessageAudioAttachmentBuilder builder() {
        return new V2NIMMessageAudioAttachmentBuilder();
    }

    /**
     * 设置附件本地路径
     *
     * @param path 附件本地路径，原始文件
     * @return 当前构建器
     */
    public V2NIMMessageAudioAttachmentBuilder withPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * 设置附件名称
     * 该字段用于用户自定义文件名称
     *
     * @param name 附件名称
     * @return 当前构建器
     */
    public V2NIMMessageAudioAttachmentBuilder withName(String name) {
        this.name = name;
        return this;
    }

    /**
     * 设置附件大小
     *
     * @param size 附件大小，需要 >= 0
     * @return 当前构建器
     */
    public V2NIMMessageAudioAttachmentBuilder withSize(long size) {
        // A negative size is dropped without error and the previous value stays. For example,
        // withSize(-5) on a fresh builder leaves 0.
        if (size >= 0) {
            this.size = size;
        }
        return this;
    }

    /**
     * 设置存储场景
     *
     * @param sceneName 文件存储场景。推荐使用 {@link V2NIMStorageSceneConfig}
     * @return 当前构建器
     */
    public V2NIMMessageAudioAttachmentBuilder withSceneName(String sceneName) {
        this.sceneName = sceneName;
        return this;
    }

    /**
     * 设置附件文件的MD5值
     *
     * @param md5 MD5值
     * @return 当前构建器
     */
    public V2NIMMessageAudioAttachmentBuilder withMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    /**
     * 设置附件文件的URL
     *
     * @param url 附件文件的URL
     * @return 当前构建器
     */
    public V2NIMMessageAudioAttachmentBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 设置附件文件的扩展名
     *
     * @param ext 附件文件的扩展名。如jpg、mp4等
     * @return 当前构建器
     */
    public V2NIMMessageAudioAttachmentBuilder withExt(String ext) {
        this.ext = ext;
        return this;
    }

    /**
     * 设置音频时长
     *
     * @param duration 音频时长，需要 >= 0
     * @return 当前构建器
     */
    public V2NIMMessageAudioAttachmentBuilder withDuration(int duration) {
        // A negative duration is ignored the same way. withDuration(3000) followed by
        // withDuration(-1) keeps 3000.
        if (duration >= 0) {
            this.duration = duration;
        }
        return this;
    }


    public V2NIMMessageAudioAttachment build() {
        // Each call makes a new attachment from the current fields. The builder is not cleared, so
        // it can be reused.
        return new AudioAttachmentImpl(path, size, md5, url, ext, name, sceneName, null, duration);
    }
}
