package com.netease.nimlib.coexist.sdk.v2.message.attachment.builder;

import com.netease.nimlib.coexist.sdk.v2.message.attachment.V2NIMMessageVideoAttachment;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.coexist.v2.message.model.attachment.VideoAttachmentImpl;

/**
 * Fluent builder for video attachments. Unset numeric fields stay 0 and unset strings stay null.
 */
public final class V2NIMMessageVideoAttachmentBuilder {

    private String path;

    private String name;

    private long size;

    /**
     * Defaults to the default IM scene. withSceneName overrides it with any value, null included.
     */
    private String sceneName = V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName();

    private String md5;

    private String url;

    private String ext;

    private int width;

    private int height;

    private int duration;

    private V2NIMMessageVideoAttachmentBuilder() {
    }

    public static V2NIMMessageVideoAttachmentBuilder builder() {
        return new V2NIMMessageVideoAttachmentBuilder();
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getPath()}
     *
     * @param path 待上传视频文件路径
     * @return 视频消息附件构造器
     */
    public V2NIMMessageVideoAttachmentBuilder withPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getName()}
     *
     * @param name 待上传视频文件名称
     * @return 视频消息附件构造器
     */
    public V2NIMMessageVideoAttachmentBuilder withName(String name) {
        this.name = name;
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getSize()}
     *
     * @param size 待上传视频文件大小，必须大于等于 0
     * @return 视频消息附件构造器
     */
    public V2NIMMessageVideoAttachmentBuilder withSize(long size) {
        // A negative size is ignored and the previous value is kept. For example, withSize(500)
        // followed by withSize(-1) leaves 500.
        if (size >= 0) {
            this.size = size;
        }
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getSceneName()}
     *
     * @param sceneName 待上传视频文件存储区
     * @return 视频消息附件构造器
     */
    public V2NIMMessageVideoAttachmentBuilder withSceneName(String sceneName) {
        this.sceneName = sceneName;
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getMd5()}
     *
     * @param md5 待上传视频文件对应Md5值
     * @return 视频消息附件构造器
     */
    public V2NIMMessageVideoAttachmentBuilder withMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getUrl()}
     *
     * @param url 待上传文件对应下载地址
     * @return 视频消息附件构造器
     */
    public V2NIMMessageVideoAttachmentBuilder withUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * see: {@link V2NIMMessageFileAttachment#getExt()}
     *
     * @param ext 待上传文件后缀名
     * @return 视频消息附件构造器
     */
    public V2NIMMessageVideoAttachmentBuilder withExt(String ext) {
        this.ext = ext;
        return this;
    }

    /**
     * see: {@link V2NIMMessageVideoAttachment#getWidth()}
     *
     * @param width 视频宽度，不能为负数
     * @return 视频消息附件构造器
     */
    public V2NIMMessageVideoAttachmentBuilder withWidth(int width) {
        // A negative width is ignored and 0 is accepted.
        if (width >= 0) {
            this.width = width;
        }
        return this;
    }

    /**
     * see: {@link V2NIMMessageVideoAttachment#getHeight()}
     *
     * @param height 视频高度，不能为负数
     * @return 视频消息附件构造器
     */
    public V2NIMMessageVideoAttachmentBuilder withHeight(int height) {
        // A negative height is ignored the same way as width.
        if (height >= 0) {
            this.height = height;
        }
        return this;
    }

    /**
     * see: {@link V2NIMMessageVideoAttachment#getDuration()}
     *
     * @param duration 视频持续时长，不能为负数
     * @return 视频消息附件构造器
     */
    public V2NIMMessageVideoAttachmentBuilder withDuration(int duration) {
        // A negative duration is ignored. For example, withDuration(30) followed by
        // withDuration(-2) leaves 30.
        if (duration >= 0) {
            this.duration = duration;
        }
        return this;
    }

    public V2NIMMessageVideoAttachment build() {
        // Duration is passed before width and height, unlike the field order above. All three are
        // int, so reordering them compiles silently but assigns the wrong values.
        return new VideoAttachmentImpl(
                path,
                size,
                md5,
                url,
                ext,
                name,
                sceneName,
                null,
                duration,
                width,
                height
        );
    }

}
