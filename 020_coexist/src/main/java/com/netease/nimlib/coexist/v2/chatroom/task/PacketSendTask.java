/*
 * A room task that sets field 5 of the request's property map to 1 on every run, then queues
 * itself on the room core as RoomTask does.
 */
package com.netease.nimlib.coexist.v2.chatroom.task;

import com.netease.nimlib.coexist.biz.task.RetryPolicy;
import com.netease.nimlib.coexist.chatroom.request.PropertyRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.coexist.v2.chatroom.V2ChatroomCore;

public class PacketSendTask extends RoomTask {

    private SparseValueMap packet;

    public PacketSendTask(V2ChatroomCore core, PropertyRequest request, RetryPolicy policy) {
        super(core, request, policy);
        this.packet = request.getProperty();
    }

    @Override
    protected boolean execute() {
        packet.put(5, 1);
        return super.execute();
    }
}
