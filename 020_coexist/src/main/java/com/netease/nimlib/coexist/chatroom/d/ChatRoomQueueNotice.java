package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;

/**
 * The answer to a member's or a tag's temporary mute (19, 30); its code alone.
 */
@ResponseId(services = {36, 13}, command = {"19", "30"})
public class ChatRoomQueueNotice extends Response {
}
