/*
 * Turns a pushed tag-update event for a chat room into a listener notification. It checks the
 * response type and room id, then wraps the room id and the event's property map in a
 * ChatRoomTagsUpdateEventImpl. The event goes to the V2 notification center or the legacy
 * dispatcher, depending on the response's V2 flag.
 */
package com.netease.nimlib.coexist.chatroom.callback;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.chatroom.ChatRoomMessageDispatcher;
import com.netease.nimlib.coexist.chatroom.response.ChatRoomTagsUpdateEvent;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.coexist.sdk.chatroom.model.ChatRoomTagsUpdateEventImpl;
import com.netease.nimlib.coexist.v2.chatroom.notify.ChatroomNotificationCenter;

/**
 * 聊天室更新标签事件回调
 */
public class ChatRoomTagsUpdateHandler extends BaseChatRoomHandler {

    @Override
    public void handle(Response output) {
        // Responses of any other type are ignored silently, so the cast below cannot fail.
        if (!(output instanceof ChatRoomTagsUpdateEvent)) {
            return;
        }

        String roomId = output.getHeader().getRoomId();
        // An event whose header room id is null or empty is dropped before anything is built or
        // dispatched.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        ChatRoomTagsUpdateEvent event = (ChatRoomTagsUpdateEvent) output;
        SparseValueMap property = event.getProperty();

        ChatRoomTagsUpdateEventImpl e = new ChatRoomTagsUpdateEventImpl(roomId, property);
        // V2 listeners get only the extracted tags, keyed by the instance id; legacy listeners get
        // the whole event object.
        if (output.isV2()) {
            ChatroomNotificationCenter.notifyTagsUpdated(getInstanceId(output), e.getTags());
        } else {
            ChatRoomMessageDispatcher.dispatchTagsUpdate(e);
        }
    }
}
