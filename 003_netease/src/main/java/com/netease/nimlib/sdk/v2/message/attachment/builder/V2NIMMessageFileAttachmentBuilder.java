package com.netease.nimlib.sdk.v2.message.attachment.builder;

import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.v2.message.impl.attachment.FileAttachmentImpl;

/**
 * 文件消息附件构建者
 */
public final class V2NIMMessageFileAttachmentBuilder {

    /**
     * Fields never set are passed to build() as null strings and a zero size.
     */
    private String path;
    private long size;
    /**
     * Defaults to the default IM scene name. withSceneName replaces it with any value, null
     * included.
     */
    private String sceneName = V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName();
    private String name;
    private String md5;
    private String url;
    private String ext;

    private V2NIMMessageFileAttachmentBuilder() {
    }

    public static V2NIMMessageFileAttachmentBuilder builder() {
        return new V2NIMMessageFileAttachmentBuilder();
    }

    /**
     * 设置附件本地路径
     *
     * @param path 附件本地路径，原始文件
     * @return 当前构建器
     */
    public V2NIMMessageFileAttachmentBuilder withPath(String path) {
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
    public V2NIMMessageFileAttachmentBuilder withName(String name) {
        this.name = name;
        return this;
    }

    /**
     * 设置附件大小
     *
     * @param size 附件大小，需要 >= 0
     * @return 当前构建器
     */
    public V2NIMMessageFileAttachmentBuilder withSize(long size) {
        // A negative size is ignored and the earlier value is kept. Calling withSize(-1) first
        // leaves 0.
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
    public V2NIMMessageFileAttachmentBuilder withSceneName(String sceneName) {
        this.sceneName = sceneName;
        return this;
    }

    /**
     * 设置附件文件的MD5值
     *
     * @param md5 MD5值
     * @return 当前构建器
     */
    public V2NIMMessageFileAttachmentBuilder withMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    /**
     * 设置附件文件的URL
     *
     * @param url 附件文件的URL
     * @return 当前构建器
     */
    public V2NIMMessageFileAttachmentBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 设置附件文件的扩展名
     *
     * @param ext 附件文件的扩展名。如jpg、mp4等
     * @return 当前构建器
     */
    public V2NIMMessageFileAttachmentBuilder withExt(String ext) {
        this.ext = ext;
        return this;
    }

    public FileAttachmentImpl build() {
        // Returns the concrete implementation type, not an interface as the other builders do. The
        // builder state is left unchanged, so it can be reused.
        return new FileAttachmentImpl(path, size, md5, url, ext, name, sceneName, null);
    }
}
