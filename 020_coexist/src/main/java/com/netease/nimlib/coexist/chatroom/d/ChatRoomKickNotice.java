package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;

/**
 * The answer to a location update (33); its code alone.
 */
@ResponseId(services = {36, 13}, command = "33")
public class ChatRoomKickNotice extends Response {
}
