package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;

/**
 * The answer to a tags update (34); its code alone.
 */
@ResponseId(services = {36, 13}, command = "34")
public class ChatRoomStatusNotice extends Response {
}
