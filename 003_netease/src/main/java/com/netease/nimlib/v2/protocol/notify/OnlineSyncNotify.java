package com.netease.nimlib.v2.protocol.notify;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.coexist.v2.conversation.packet.ConversationOnlineSyncBase;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * The conversation changes a message brings (service 28, command 21, the packet
 * V2ConversationUtils builds from a message's tags 51 and 52): the online-sync property that
 * ConversationOnlineSyncBase reads, then the changed conversations' packets.
 * OnlineSyncNotifyHandler takes it.
 */
@ResponseId(service = 28, command = "21")
public class OnlineSyncNotify extends ConversationOnlineSyncBase {

    private List<SparseValueMap> conversations;

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        super.unpackBody(packet);
        conversations = VarIntCodec.readPropertyList(packet);
        return null;
    }

    @Override
    public String getLogTag() {
        return "OnlineSyncNotify";
    }

    public List<SparseValueMap> getConversations() {
        return conversations;
    }
}
