/*
 * Builds message attachments from loose, optional arguments, with one static factory per media
 * kind and no message created around them. The image, audio and video factories feed a
 * V2NIM…AttachmentBuilder through its with-methods. The file factory uses
 * FileAttachmentImpl.Builder and its set-methods, but follows the same rules. Each factory checks
 * every argument and passes on only meaningful values, so the builder keeps its own defaults for
 * the rest; scene name is the one field always set. Location and custom attachments skip any
 * builder and construct their implementation classes directly.
 */
package com.netease.nimlib.coexist.sdk.v2.message;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAudioAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageFileAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageImageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageLocationAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageVideoAttachment;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;
import com.netease.nimlib.sdk.v2.message.attachment.builder.V2NIMMessageAudioAttachmentBuilder;
import com.netease.nimlib.sdk.v2.message.attachment.builder.V2NIMMessageImageAttachmentBuilder;
import com.netease.nimlib.sdk.v2.message.attachment.builder.V2NIMMessageVideoAttachmentBuilder;
import com.netease.nimlib.v2.message.impl.attachment.DefaultCustomAttachment;
import com.netease.nimlib.v2.message.impl.attachment.FileAttachmentImpl;
import com.netease.nimlib.v2.message.impl.attachment.LocationAttachmentImpl;

/**
 * 消息附件构造器
 */
public class V2NIMMessageAttachmentCreator {


    /**
     * 创建图片消息附件
     *
     * @param path      文件路径
     * @param url       文件下载地址
     * @param sceneName 业务类型
     * @param width     图片宽度
     * @param height    图片高度
     * @param size      图片大小，-1 表示忽略此参数
     * @param md5       图片MD5
     * @param extension 图片扩展参数
     * @param name      文件名
     * @return {@link V2NIMMessageImageAttachment} 图片消息附件
     */
    public static V2NIMMessageImageAttachment createImageAttachment(@Nullable String path,
                                                                    @Nullable String url,
                                                                    @Nullable String sceneName,
                                                                    @Nullable Integer width,
                                                                    @Nullable Integer height,
                                                                    long size,
                                                                    @Nullable String md5,
                                                                    @Nullable String extension,
                                                                    @Nullable String name) {
        // The builder is a local, so each call assembles its own attachment and the factory
        // methods keep no state between calls.
        V2NIMMessageImageAttachmentBuilder builder = V2NIMMessageImageAttachmentBuilder.builder();
        // TextUtils.isEmpty is true for both null and "", so an empty path is treated like an
        // absent one and the builder's path stays unset.
        if (!TextUtils.isEmpty(path)) {
            builder.withPath(path);
        }
        if (!TextUtils.isEmpty(url)) {
            builder.withUrl(url);
        }
        // Scene name is never left unset. Null or empty input falls back to the default IM scene,
        // so a call with every optional argument null still carries a scene.
        if (!TextUtils.isEmpty(sceneName)) {
            builder.withSceneName(sceneName);
        } else {
            // 设置默认 sceneName
            builder.withSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        // Width and height are boxed so that null can mean unknown; any non-null value, including
        // 0 or a negative number, is passed through unchanged.
        if (width != null) {
            builder.withWidth(width);
        }
        if (height != null) {
            builder.withHeight(height);
        }
        // Only a positive size is forwarded, so the documented -1 sentinel is skipped and so is 0.
        // For example, size = -1 leaves the builder's size untouched, while size = 2048 sets it to
        // 2048.
        if (size > 0) {
            builder.withSize(size);
        }
        // md5, extension and name follow the same rule as path: only non-empty strings reach the
        // builder.
        if (!TextUtils.isEmpty(md5)) {
            builder.withMd5(md5);
        }
        if (!TextUtils.isEmpty(extension)) {
            builder.withExt(extension);
        }
        if (!TextUtils.isEmpty(name)) {
            builder.withName(name);
        }
        // Worked case: path "/a.jpg", url null, sceneName "", width 100, height null, size -1.
        // This yields path /a.jpg, the default scene name and width 100, with url, height and size
        // left at builder defaults.
        return builder.build();
    }


    /**
     * 创建音频消息附件
     *
     * @param path      文件路径
     * @param url       文件下载地址
     * @param sceneName 业务类型
     * @param duration  音频时长
     * @param size      音频大小，-1 表示忽略此参数
     * @param md5       音频MD5
     * @param extension 音频扩展参数
     * @param name      文件名
     * @return {@link V2NIMMessageAudioAttachment} 音频消息附件
     */
    public static V2NIMMessageAudioAttachment createAudioAttachment(@Nullable String path,
                                                                    @Nullable String url,
                                                                    @Nullable String sceneName,
                                                                    @Nullable Integer duration,
                                                                    long size,
                                                                    @Nullable String md5,
                                                                    @Nullable String extension,
                                                                    @Nullable String name) {
        // Same filtering as the image factory, with duration in place of width and height.
        V2NIMMessageAudioAttachmentBuilder builder = V2NIMMessageAudioAttachmentBuilder.builder();
        if (!TextUtils.isEmpty(path)) {
            builder.withPath(path);
        }
        if (!TextUtils.isEmpty(url)) {
            builder.withUrl(url);
        }
        // Empty or null scene name again falls back to the default IM scene.
        if (!TextUtils.isEmpty(sceneName)) {
            builder.withSceneName(sceneName);
        } else {
            // 设置默认 sceneName
            builder.withSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        // Only null duration is skipped, so a duration of 0 is still forwarded to the builder.
        if (duration != null) {
            builder.withDuration(duration);
        }
        // Same positive-only test as for images: -1 and 0 both leave size unset.
        if (size > 0) {
            builder.withSize(size);
        }
        if (!TextUtils.isEmpty(md5)) {
            builder.withMd5(md5);
        }
        if (!TextUtils.isEmpty(extension)) {
            builder.withExt(extension);
        }
        if (!TextUtils.isEmpty(name)) {
            builder.withName(name);
        }
        return builder.build();
    }

    /**
     * 创建视频消息附件
     *
     * @param path      视频文件的本地路径
     * @param url       视频文件下载地址
     * @param sceneName 业务类型
     * @param duration  视频时长
     * @param width     视频宽度
     * @param height    视频高度
     * @param size      文件大小，-1 表示忽略此参数
     * @param md5       文件MD5
     * @param extension 扩展参数
     * @param name      文件名
     * @return {@link V2NIMMessageVideoAttachment} 视频消息附件
     */
    public static V2NIMMessageVideoAttachment createVideoAttachment(@Nullable String path,
                                                                    @Nullable String url,
                                                                    @Nullable String sceneName,
                                                                    @Nullable Integer duration,
                                                                    @Nullable Integer width,
                                                                    @Nullable Integer height,
                                                                    long size,
                                                                    @Nullable String md5,
                                                                    @Nullable String extension,
                                                                    @Nullable String name) {
        // Video combines the audio and image checks: duration, width and height each pass only
        // when non-null.
        V2NIMMessageVideoAttachmentBuilder builder = V2NIMMessageVideoAttachmentBuilder.builder();
        if (!TextUtils.isEmpty(path)) {
            builder.withPath(path);
        }
        if (!TextUtils.isEmpty(url)) {
            builder.withUrl(url);
        }
        if (!TextUtils.isEmpty(sceneName)) {
            builder.withSceneName(sceneName);
        } else {
            // 设置默认 sceneName
            builder.withSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        if (duration != null) {
            builder.withDuration(duration);
        }
        if (width != null) {
            builder.withWidth(width);
        }
        if (height != null) {
            builder.withHeight(height);
        }
        // Size of -1 or 0 is dropped here as well; only values above zero are set.
        if (size > 0) {
            builder.withSize(size);
        }
        if (!TextUtils.isEmpty(md5)) {
            builder.withMd5(md5);
        }
        if (!TextUtils.isEmpty(extension)) {
            builder.withExt(extension);
        }
        if (!TextUtils.isEmpty(name)) {
            builder.withName(name);
        }
        return builder.build();
    }

    /**
     * 创建文件消息附件
     *
     * @param path      文件路径
     * @param url       文件下载地址
     * @param sceneName 业务类型
     * @param size      文件大小，-1 表示忽略此参数
     * @param md5       文件MD5
     * @param extension 扩展参数
     * @param name      文件名
     * @return {@link V2NIMMessageFileAttachment} 文件消息附件
     */
    public static V2NIMMessageFileAttachment createFileAttachment(@Nullable String path,
                                                                  @Nullable String url,
                                                                  @Nullable String sceneName,
                                                                  long size,
                                                                  @Nullable String md5,
                                                                  @Nullable String extension,
                                                                  @Nullable String name) {
        // Applies the same argument rules as the other factories: non-empty strings only, the
        // default scene when none is given, and size only when positive.
        FileAttachmentImpl.Builder builder = FileAttachmentImpl.Builder.create();
        if (!TextUtils.isEmpty(path)) {
            builder.setPath(path);
        }
        if (!TextUtils.isEmpty(url)) {
            builder.setUrl(url);
        }
        if (!TextUtils.isEmpty(sceneName)) {
            builder.setSceneName(sceneName);
        } else {
            // 设置默认 sceneName
            builder.setSceneName(V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName());
        }
        // A file of unknown size is expressed with -1 and simply leaves size unset on the builder.
        if (size > 0) {
            builder.setSize(size);
        }
        if (!TextUtils.isEmpty(md5)) {
            builder.setMd5(md5);
        }
        if (!TextUtils.isEmpty(extension)) {
            builder.setExt(extension);
        }
        if (!TextUtils.isEmpty(name)) {
            builder.setName(name);
        }
        return builder.build();
    }

    /**
     * 创建位置消息附件
     *
     * @param latitude  维度
     * @param longitude 经度
     * @param address   位置信息
     * @return {@link V2NIMMessageLocationAttachment} 位置消息附件
     */
    @NonNull
    public static V2NIMMessageLocationAttachment createLocationMessageAttachment(double latitude, double longitude, @Nullable String address) {
        // A null address is replaced by an empty string before construction. Latitude and
        // longitude are passed as given, with no range check.
        return new LocationAttachmentImpl(latitude, longitude, address == null ? "" : address);
    }

    /**
     * 创建自定义消息附件
     *
     * @param data 自定义消息附件
     * @return {@link V2NIMMessageAttachment} 自定义消息附件
     */
    @NonNull
    public static V2NIMMessageAttachment createCustomMessageAttachment(@Nullable String data) {
        // The data string, null included, goes straight to DefaultCustomAttachment with no empty
        // check.
        return new DefaultCustomAttachment(data);
    }
}
