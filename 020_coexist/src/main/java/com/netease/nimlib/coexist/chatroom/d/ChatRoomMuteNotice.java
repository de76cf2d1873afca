package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;

/**
 * The answer to a member muted or unmuted (15); its code alone.
 */
@ResponseId(services = {36, 13}, command = "15")
public class ChatRoomMuteNotice extends Response {
}
