/*
 * Serializable result carrying a list of chatroom members, a page token string and a boolean
 * finished flag, exposed through getters only.
 */
package com.netease.nimlib.coexist.sdk.v2.chatroom.result;

import com.netease.nimlib.coexist.sdk.v2.chatroom.model.V2NIMChatroomMember;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天室成员列表返回
 */
public interface V2NIMChatroomMemberListResult extends Serializable {
  /**
   * 获取聊天室成员列表
   * @return 聊天室成员列表
   */
  List<V2NIMChatroomMember> getMemberList();

  String getPageToken();

  boolean isFinished();
}
