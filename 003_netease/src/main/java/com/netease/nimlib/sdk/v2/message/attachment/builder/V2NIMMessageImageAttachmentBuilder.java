package com.netease.nimlib.sdk.v2.message.attachment.builder;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageImageAttachment;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.v2.message.impl.attachment.ImageAttachmentImpl;

/**
 * 图片消息附件构建者
 */
public final class V2NIMMessageImageAttachmentBuilder {

    /**
     * Fields never set reach build() as null strings and zero size, width and height.
     */
    private String path;
    private long size;
    private String md5;
    private String url;
    private String ext;
    private String name;
    /**
     * Defaults to the default IM scene name. withSceneName overwrites it unconditionally, null
     * included.
     */
    private String sceneName = V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName();
    private int width;
    private int height;


    private V2NIMMessageImageAttachmentBuilder() {
    }

    public static V2NIMMessageImageAttachmentBuilder builder() {
        return new V2NIMMessageImageAttachmentBuilder();
    }

    /**
     * 设置附件本地路径
     *
     * @param path 附件本地路径，原始图片文件
     * @return 当前构建器
     */
    public V2NIMMessageImageAttachmentBuilder withPath(String path) {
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
    public V2NIMMessageImageAttachmentBuilder withName(String name) {
        this.name = name;
        return this;
    }

    /**
     * 设置附件大小
     *
     * @param size 附件大小，需要 >= 0
     * @return 当前构建器
     */
    public V2NIMMessageImageAttachmentBuilder withSize(long size) {
        // A negative size is ignored and the previous value remains.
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
    public V2NIMMessageImageAttachmentBuilder withSceneName(String sceneName) {
        this.sceneName = sceneName;
        return this;
    }

    /**
     * 设置附件文件的MD5值
     *
     * @param md5 MD5值
     * @return 当前构建器
     */
    public V2NIMMessageImageAttachmentBuilder withMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    /**
     * 设置附件文件的URL
     *
     * @param url 附件文件的URL
     * @return 当前构建器
     */
    public V2NIMMessageImageAttachmentBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 设置附件文件的扩展名
     *
     * @param ext 附件文件的扩展名。如jpg、mp4等
     * @return 当前构建器
     */
    public V2NIMMessageImageAttachmentBuilder withExt(String ext) {
        this.ext = ext;
        return this;
    }

    /**
     * 设置图片宽度
     *
     * @param width 图片宽度，需要 >= 0
     * @return 当前构建器
     */
    public V2NIMMessageImageAttachmentBuilder withWidth(int width) {
        // Negative widths are skipped rather than rejected. withWidth(640) followed by
        // withWidth(-1) leaves 640, and zero is accepted.
        if (width >= 0) {
            this.width = width;
        }
        return this;
    }

    /**
     * 设置图片高度
     *
     * @param height 图片高度，需要 >= 0
     * @return 当前构建器
     */
    public V2NIMMessageImageAttachmentBuilder withHeight(int height) {
        // Same rule as width. A negative height keeps the earlier value, and a never-set height
        // stays 0.
        if (height >= 0) {
            this.height = height;
        }
        return this;
    }

    public V2NIMMessageImageAttachment build() {
        // Width and height are passed last, in that order. The builder is not reset, so repeated
        // build() calls use the same values.
        return new ImageAttachmentImpl(path, size, md5, url, ext, name, sceneName, null, width, height);
    }
}
