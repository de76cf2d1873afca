package com.netease.nimlib.sdk.v2.message.attachment.builder;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageVideoAttachment;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.v2.message.impl.attachment.VideoAttachmentImpl;

/**
 * 视频消息附件构建者类
 */
public final class V2NIMMessageVideoAttachmentBuilder {

    /**
     * Fields never set go to build() as null strings and zero size, width, height and duration.
     */
    private String path;
    private long size;
    private String md5;
    private String url;
    private String ext;
    private String name;
    /**
     * Starts as the default IM scene name. withSceneName replaces it with any value, null
     * included.
     */
    private String sceneName = V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName();
    private int width;
    private int height;
    private int duration;

    private V2NIMMessageVideoAttachmentBuilder() {
    }

    public static V2NIMMessageVideoAttachmentBuilder builder() {
        return new V2NIMMessageVideoAttachmentBuilder();
    }

    /**
     * 设置附件本地路径
     *
     * @param path 附件本地路径，原始视频文件
     * @return 当前构建器
     */
    public V2NIMMessageVideoAttachmentBuilder withPath(String path) {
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
    public V2NIMMessageVideoAttachmentBuilder withName(String name) {
        this.name = name;
        return this;
    }

    /**
     * 设置附件大小
     *
     * @param size 附件大小，需要 >= 0
     * @return 当前构建器
     */
    public V2NIMMessageVideoAttachmentBuilder withSize(long size) {
        // A negative size is ignored and the previous value is kept.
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
    public V2NIMMessageVideoAttachmentBuilder withSceneName(String sceneName) {
        this.sceneName = sceneName;
        return this;
    }

    /**
     * 设置附件文件的MD5值
     *
     * @param md5 MD5值
     * @return 当前构建器
     */
    public V2NIMMessageVideoAttachmentBuilder withMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    /**
     * 设置附件文件的URL
     *
     * @param url 附件文件的URL
     * @return 当前构建器
     */
    public V2NIMMessageVideoAttachmentBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 设置附件文件的扩展名
     *
     * @param ext 附件文件的扩展名。如jpg、mp4等
     * @return 当前构建器
     */
    public V2NIMMessageVideoAttachmentBuilder withExt(String ext) {
        this.ext = ext;
        return this;
    }

    /**
     * 设置视频宽度
     *
     * @param width 视频宽度，需要 >= 0
     * @return 当前构建器
     */
    public V2NIMMessageVideoAttachmentBuilder withWidth(int width) {
        // Negative widths are skipped silently. withWidth(1280) followed by withWidth(-1) still
        // holds 1280.
        if (width >= 0) {
            this.width = width;
        }
        return this;
    }

    /**
     * 设置视频高度
     *
     * @param height 视频高度，需要 >= 0
     * @return 当前构建器
     */
    public V2NIMMessageVideoAttachmentBuilder withHeight(int height) {
        // A negative height keeps the earlier value. A height that was never set stays 0.
        if (height >= 0) {
            this.height = height;
        }
        return this;
    }

    /**
     * 设置视频时长
     *
     * @param duration 时长，需要 >= 0
     * @return 当前构建器
     */
    public V2NIMMessageVideoAttachmentBuilder withDuration(int duration) {
        // A negative duration is ignored, and zero is allowed.
        if (duration >= 0) {
            this.duration = duration;
        }
        return this;
    }


    public V2NIMMessageVideoAttachment build() {
        // The constructor takes duration before width and height, which differs from the field
        // order. Swapping these arguments would silently mix up the values.
        return new VideoAttachmentImpl(path, size, md5, url, ext, name, sceneName, null, duration, width, height);
    }


}
