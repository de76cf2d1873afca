package com.netease.nimlib.sdk.v2.chatroom.provider;

import java.io.Serializable;

/**
 * Implementations must be serializable; a token is requested per room and member account.
 */
public interface V2NIMChatroomTokenProvider extends Serializable {
  /**
   * 获取聊天室的token
   * @param roomId 聊天室ID
   * @param account 聊天室成员账号
   * @return 聊天室的token
   */
  String getToken(String roomId, String account);
}
