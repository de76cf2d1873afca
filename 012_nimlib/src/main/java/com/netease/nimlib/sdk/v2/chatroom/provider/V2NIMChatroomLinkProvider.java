package com.netease.nimlib.sdk.v2.chatroom.provider;

import java.io.Serializable;
import java.util.List;

/**
 * Implementations must be serializable, since this interface extends Serializable.
 */
public interface V2NIMChatroomLinkProvider extends Serializable {
  /**
   * 获取聊天室的连接地址
   * @param roomId 聊天室ID
   * @param name 备用连接的location name
   * @return 聊天室的连接地址列表
   */
  List<String> getLinkAddress(String roomId, String name);
}
