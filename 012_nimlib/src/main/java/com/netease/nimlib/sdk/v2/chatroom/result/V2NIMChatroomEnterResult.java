/*
 * Serializable result of entering a chatroom, pairing the room's information with the logged-in
 * user's own member record there.
 */
package com.netease.nimlib.sdk.v2.chatroom.result;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;

import java.io.Serializable;

public interface V2NIMChatroomEnterResult extends Serializable {
  /**
   * 登录成功后获取到的聊天室信息
   * @return 聊天室信息
   */
  V2NIMChatroomInfo getChatroom();

  /**
   * 当前登录用户在聊天室中的成员信息
   * @return 当前登录用户在聊天室中的成员信息
   */
  V2NIMChatroomMember getSelfMember();
}
