/*
 * Holds shared storage scene constants, each a CustomStorageScene built from a scene name and an
 * expire time of 0L. V2NIMUploadFileParams uses DEFAULT_PROFILE's name when no scene name is
 * given.
 */
package com.netease.nimlib.sdk.v2.storage;

import com.netease.nimlib.v2.cache.CustomStorageScene;

public class V2NIMStorageSceneConfig {

  // 头像
  public static final V2NIMStorageScene DEFAULT_PROFILE =
      new CustomStorageScene("nim_default_profile_icon", 0L);

  // 消息文件
  public static final V2NIMStorageScene DEFAULT_IM = new CustomStorageScene("nim_default_im", 0L);

  // 系统类
  public static final V2NIMStorageScene DEFAULT_SYSTEM =
      new CustomStorageScene("nim_system_nos_scene", 0L);

  public static final V2NIMStorageScene SECURITY_LINK =
      new CustomStorageScene("nim_security", 0L);
}
