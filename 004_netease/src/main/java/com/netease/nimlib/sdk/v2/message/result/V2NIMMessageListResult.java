/*
 * Read-only contract for a message list result, exposing the returned messages and an anchor
 * message.
 */
package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

import java.util.List;

public interface V2NIMMessageListResult {

  /**
   * 消息列表
   *
   * @return 消息列表
   */
  List<V2NIMMessage> getMessages();

  /**
   * 锚点消息
   */
  V2NIMMessage getAnchorMessage();
}
