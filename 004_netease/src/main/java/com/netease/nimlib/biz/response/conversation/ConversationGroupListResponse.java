package com.netease.nimlib.biz.response.conversation;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.coexist.v2.conversation.model.ConversationGroupImpl;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply to a fetch of the account's conversation groups (28/15, a number of this project's
 * own): a count, then each group's fields as a created group's reply gives them.
 */
@ResponseId(service = 28, command = "15")
public class ConversationGroupListResponse extends Response {

    private final List<V2NIMConversationGroup> groups = new ArrayList<>();

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        for (int count = packet.readInt(); count > 0; count--) {
            groups.add(ConversationGroupImpl.fromPacket(VarIntCodec.readIntStringMap(packet)));
        }
        return null;
    }

    public List<V2NIMConversationGroup> getGroups() {
        return groups;
    }
}
