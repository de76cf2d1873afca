/*
 * Resolves local file paths for message attachments, both the original file and its thumbnail or
 * video cover. StoragePathBuilder builds each path from a file name and a StorageType chosen from
 * the attachment's class. There are two naming schemes. The default one names the file "md5.ext",
 * or "thumb_md5.png" for thumbnails, from the attachment's MD5. The storage one uses the MD5 or,
 * if that is empty, an MD5 hash of the URL. getFileAttachmentPath and getFileAttachmentThumbPath
 * try the default scheme first, fall back to the storage scheme, and return a path only if that
 * file exists on disk.
 */
package com.netease.nimlib.sdk.v2.utils;

import android.text.TextUtils;

import com.netease.nimlib.util.Md5Utils;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nimlib.util.storage.StoragePathBuilder;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAudioAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageFileAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageImageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageVideoAttachment;
import com.netease.nimlib.sdk.v2.storage.enums.V2NIMDownloadAttachmentType;

import java.io.File;

/**
 * 消息附件工具类
 */
public class V2NIMMessageAttachmentUtil {

  private V2NIMMessageAttachmentUtil() {
  }

  //-------------------------------新版本 sdk 接口------------------------

  /**
   * 尝试获取附件下载地址。按下面的优先级查找：
   * 1. {@link V2NIMMessageFileAttachment#getPath() getPath()} 不为空并且文件存在。
   * 2. 内部目录中的默认路径。
   * 3. 根据 {@link V2NIMMessageFileAttachment#getUrl() getUrl()} 生成的“文件名”构造出的存储目录中的路径。
   * @param attachment 文件附件对象
   * @return 下载地址；为 `null` 表示找不到
   */
  public static String getFileAttachmentPath(V2NIMMessageFileAttachment attachment) {
    if (attachment == null) {
      return null;
    }
    // An explicit getPath() wins inside this call; otherwise the MD5-based default name is used,
    // which is null when the attachment has no MD5.
    String path = getDownloadAttachmentDefaultStoragePath(attachment);
    // Falls back when there is no default path or its file is missing. If getPath() was set but
    // the file is absent, the fallback returns that same path and the final check yields null.
    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
      path = getFileAttachmentStoragePath(attachment);
    }

    if (TextUtils.isEmpty(path)) {
      return null;
    }

    // Until here both candidates are only names, so a non-null return means a file exists at that
    // path at the time of the check.
    return new File(path).exists() ? path : null;
  }

  /**
   * 获取文件附件默认的下载地址。
   * SDK 内部的附件下载地址由四部分组成：
   * 1. 目录路径。
   * 2. {@link V2NIMMessageFileAttachment#getMd5() MD5}。
   * 3. downloadType。
   * 4. {@link V2NIMMessageFileAttachment#getExt() getExt()}。
   * 这四部分使用规定的规则组合成一个完整的路径。
   * 优先级：
   * 1. 如果 {@link V2NIMMessageFileAttachment#getPath() getPath()} 不为空，直接返回。
   * 2. 根据上述规则组成一个默认路径返回。
   * @param attachment 文件附件
   * @return 完整的默认下载地址
   */
  public static String getDownloadAttachmentDefaultStoragePath(V2NIMMessageFileAttachment attachment) {
    if (attachment == null) {
      return null;
    }
    String path = attachment.getPath();
    if (!TextUtils.isEmpty(path)) {
      return path;
    }

    // SOURCE keeps the attachment's own extension with its leading dot removed, so ".jpg" becomes
    // "jpg".
    String ext = extWithoutPointPrefixes(attachment, V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_SOURCE);
    // Unlike getFileAttachmentStoragePath, there is no URL-based fallback here: without an MD5
    // this returns null.
    return getDefaultSavePath(attachment, ext, V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_SOURCE);
  }

  /**
   * 获取文件附件默认的下载地址。
   * 优先级：
   * 1. 如果 {@link V2NIMMessageFileAttachment#getPath() getPath()} 不为空，直接返回。
   * 2. 根据 {@link V2NIMMessageFileAttachment#getMd5() MD5}（为空时根据 {@link V2NIMMessageFileAttachment#getUrl() getUrl()}）生成的“文件名”，与 `Storage Type` 一起构造出最终下载地址返回。
   * 1、2 两种情况都找不到具体路径，返回 null。
   * @param attachment 文件附件
   * @return 完整的默认下载地址
   */
  public static String getFileAttachmentStoragePath(V2NIMMessageFileAttachment attachment) {
    if (attachment == null) {
      return null;
    }
    String path = attachment.getPath();
    if (!TextUtils.isEmpty(path)) {
      return path;
    }
    String fileName = getFileName(attachment);
    if (TextUtils.isEmpty(fileName)) {
      return null;
    }

    // The directory follows the attachment class: audio, image, video, or otherwise file.
    return StoragePathBuilder.buildPath(fileName, storageType(attachment));
  }

  //-------------------下载缩略图和视频封面的相关方法------------------------

  /**
   * 尝试获取缩略图或视频封面的下载地址。按下面的优先级查找：
   * 1. 内部目录中的默认路径，并且文件存在。
   * 2. 根据 {@link V2NIMMessageFileAttachment#getUrl() getUrl()} 生成的“文件名”构造出的存储目录中的路径。
   * @param attachment 文件附件
   * @return 完整的下载地址；为 `null` 表示找不到
   */
  public static String getFileAttachmentThumbPath(V2NIMMessageFileAttachment attachment) {
    if (attachment == null) {
      return null;
    }
    // Neither candidate consults getPath(), so a thumbnail path is always derived from the MD5 or
    // the URL.
    String path = getDownloadAttachmentDefaultThumbStoragePath(attachment);
    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
      path = getFileAttachmentThumbStoragePath(attachment);
    }
    if (TextUtils.isEmpty(path)) {
      return null;
    }
    return new File(path).exists() ? path : null;
  }

  /**
   * 获取图片缩略图或者视频封面默认的下载地址。
   * SDK 内部的下载地址规则：
   * 由目录路径、{@link V2NIMMessageFileAttachment#getMd5() MD5}、downloadType、扩展名（png）
   * 四部分组成，这四部分使用规定的规则组合成一个完整的路径。
   * @param attachment 图片或视频文件附件
   * @return 完整的默认下载地址
   */
  public static String getDownloadAttachmentDefaultThumbStoragePath(V2NIMMessageFileAttachment attachment) {
    if (attachment == null) {
      return null;
    }
    // 下载图片缩略图的统一格式设置为 png
    String ext = extWithoutPointPrefixes(attachment, V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL);
    // The type is always THUMBNAIL here, giving "thumb_<md5>.png" in the directory for the
    // attachment's class, such as the video directory for a video. The fallback below uses the
    // thumb-image directory instead.
    return getDefaultSavePath(attachment, ext, V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL);
  }

  /**
   * 获取图片缩略图或者视频封面地址。
   * 根据 {@link V2NIMMessageFileAttachment#getMd5() MD5}（为空时根据 {@link V2NIMMessageFileAttachment#getUrl() getUrl()}）
   * 生成的“文件名”去除后缀，构造出目录中的路径并返回。
   * @param attachment 文件附件
   * @return 完整的下载地址
   */
  public static String getFileAttachmentThumbStoragePath(V2NIMMessageFileAttachment attachment) {
    if (attachment == null) {
      return null;
    }
    String fileName = getFileName(attachment);
    if (!TextUtils.isEmpty(fileName)) {
      int dot = fileName.lastIndexOf(".");
      // Strips the last extension only when the dot has something after it: "abc.jpg" becomes
      // "abc", while "abc." and "abc" stay as they are.
      if (dot >= 0 && dot < fileName.length() - 1) {
        //去掉后缀
        fileName = fileName.substring(0, dot);
      }
      // Always the thumb-image directory, whatever the attachment type.
      return StoragePathBuilder.buildPath(fileName, StorageType.TYPE_THUMB_IMAGE);
    }
    return null;
  }

  //------------------------------------私有 API---------------------------

  private static String getFileName(V2NIMMessageFileAttachment attachment) {
    if (attachment == null) {
      return null;
    }
    String fileName = attachment.getMd5();
    if (TextUtils.isEmpty(fileName)) {
      // An empty MD5 falls back to hashing the URL, so one remote URL always maps to the same
      // local name.
      fileName = Md5Utils.md5(attachment.getUrl());
    }
    // Turns a null hash into an empty string, which both public callers treat as having no name
    // and answer with null.
    if (fileName == null) {
      fileName = "";
    }
    return fileName;

  }

  private static StorageType storageType(V2NIMMessageFileAttachment attachment) {
    // Any attachment that is not one of the three media classes, including a plain file
    // attachment, is stored as TYPE_FILE.
    if (attachment instanceof V2NIMMessageAudioAttachment) {
      return StorageType.TYPE_AUDIO;
    } else if (attachment instanceof V2NIMMessageImageAttachment) {
      return StorageType.TYPE_IMAGE;
    } else if (attachment instanceof V2NIMMessageVideoAttachment) {
      return StorageType.TYPE_VIDEO;
    } else {
      return StorageType.TYPE_FILE;
    }
  }

  /**
   * 获取文件扩展名（去掉“.”）。
   * 根据下载类型（只针对缩略图和封面）设置不同的默认扩展名（.png）。
   */
  private static String extWithoutPointPrefixes(
      V2NIMMessageFileAttachment attachment,
      V2NIMDownloadAttachmentType type) {
    String ext = null;
    // Thumbnail and video cover downloads are both fixed to png, whatever the source extension.
    switch (type) {
      case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_THUMBNAIL:
      case V2NIM_DOWNLOAD_ATTACHMENT_TYPE_VIDEO_COVER:
        // 下载图片缩略图以及视频封面的统一格式设置为 png
        ext = "png";
        break;
      default:
        ext = attachment == null ? "" : attachment.getExt();
        break;
    }

    // A null or empty extension gives "" rather than null, so the format below never prints
    // "null".
    if (StringUtils.isEmpty(ext)) {
      return "";
    }
    // Only one leading dot is removed, so "..x" becomes ".x".
    if (ext.startsWith(".")) {
      ext = ext.substring(1);
    }
    return ext;
  }

  private static String getDefaultSavePath(
      V2NIMMessageFileAttachment attachment,
      String ext,
      V2NIMDownloadAttachmentType type) {
    if (attachment == null) {
      return null;
    }
    String md5 = attachment.getMd5();
    // Without an MD5 there is no default name, and the public callers then fall back or return
    // null.
    if (StringUtils.isEmpty(md5)) {
      return null;
    }

    // For example, MD5 "abc" with ext "jpg" gives "abc.jpg".
    String filename = String.format("%s.%s", md5, ext);
    // Any non-SOURCE type adds the prefix, so THUMBNAIL with MD5 "abc" gives "thumb_abc.png",
    // distinct from the original "abc.<ext>" in the same directory.
    if (type != V2NIMDownloadAttachmentType.V2NIM_DOWNLOAD_ATTACHMENT_TYPE_SOURCE) {
      // 如果下载的是缩略图或者封面，则增加 thumb_ 作为文件名前缀
      filename = String.format("thumb_%s", filename);
    }

    return StoragePathBuilder.buildPath(filename, storageType(attachment));
  }
}
