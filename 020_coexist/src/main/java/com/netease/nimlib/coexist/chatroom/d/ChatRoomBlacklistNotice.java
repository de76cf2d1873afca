package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;

/**
 * The answer to a member put on or taken off the blacklist (14); its code alone.
 */
@ResponseId(services = {36, 13}, command = "14")
public class ChatRoomBlacklistNotice extends Response {
}
