/*
 * Serializable callback supplying a login extension string for a given room and account.
 */
package com.netease.nimlib.sdk.v2.chatroom.provider;

import java.io.Serializable;

public interface V2NIMChatroomLoginExtensionProvider extends Serializable {
  /**
   * 获取登录扩展字段
   */
  String getLoginExtension(String roomId, String account);
}
