/*
 * Serializable result of sending a chatroom message, exposing the sent message, the antispam
 * result as a plain string, and a separately typed client-side antispam result object.
 */
package com.netease.nimlib.coexist.sdk.v2.chatroom.result;

import com.netease.nimlib.coexist.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.coexist.sdk.v2.message.result.V2NIMClientAntispamResult;

import java.io.Serializable;

public interface V2NIMSendChatroomMessageResult extends Serializable {
  /**
   * 已发送的消息
   * @return 已发送的消息
   */
  V2NIMChatroomMessage getMessage();

  /**
   * 反垃圾结果
   * @return 反垃圾结果
   */
  String getAntispamResult();

  /**
   * 客户端反垃圾结果
   * @return 客户端反垃圾结果
   */
  V2NIMClientAntispamResult getClientAntispamResult();
}
