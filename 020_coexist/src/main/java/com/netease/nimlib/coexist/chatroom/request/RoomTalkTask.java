/*
 * Sends a talk request: send writes integer 1 under key 5 of the request's property map, notifies
 * TalkSendMonitor, dispatches the task for roomId, and always returns true.
 */
package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.coexist.biz.callback.BizCallback;
import com.netease.nimlib.coexist.chatroom.ChatRoomDispatcher;
import com.netease.nimlib.coexist.chatroom.ChatRoomRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;

public class RoomTalkTask extends ChatRoomRequest {
    private SparseValueMap property;

    public RoomTalkTask(String msgId, RoomTalkRequest request, BizCallback callback) {
        super(msgId, request, callback);
        this.property = request.getProperty();
    }

    @Override
    public boolean send() {
        // Because the map is the request's own, any later packing includes this entry; repeated
        // sends overwrite the same key.
        property.putInt(5, 1);
        TalkSendMonitor.getInstance().onTalkSend();
        ChatRoomDispatcher.getInstance().dispatch(this, roomId);
        return true;
    }
}
