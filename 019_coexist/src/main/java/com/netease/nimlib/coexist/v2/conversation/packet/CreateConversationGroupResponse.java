package com.netease.nimlib.coexist.v2.conversation.packet;

import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.ProtocolInfo;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.RequestContext;
import com.netease.nimlib.coexist.push.packet.codec.PropertyUnpacker;
import com.netease.nimlib.coexist.push.packet.codec.Unpack;
import com.netease.nimlib.coexist.push.packet.property.PacketReader;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;
import com.netease.nimlib.coexist.v2.conversation.model.ConversationGroupImpl;
import com.netease.nimlib.coexist.v2.conversation.model.ConversationGroupResultImpl;
import com.netease.nimlib.coexist.v2.conversation.model.ConversationImpl;
import com.netease.nimlib.coexist.v2.conversation.model.ConversationOperationResultImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * V2:创建会话群组
 */
@ProtocolInfo(service = 28, command = "9")
public class CreateConversationGroupResponse extends AIResponse {

    private List<PacketReader> conversations;
    private ConversationGroupResultImpl groupResult;

    public CreateConversationGroupResponse() {
    }

    /**
     * Body layout: group property, count, that many conversation blocks, then the fail-info
     * property. The reads must stay in this order.
     */
    @Override
    public Unpack unpackBody(Unpack packet) throws Exception {
        PacketReader groupProperty = PropertyUnpacker.readProperty(packet);

        int len = packet.readSize();
        this.conversations = new ArrayList<>(len);
        for (int i = 0; i < len; ++i) {
            PacketReader property = PropertyUnpacker.readProperty(packet);
            conversations.add(property);
        }

        // Its tag 1 holds a JSON object of failures.
        PacketReader failInfoProperty = PropertyUnpacker.readProperty(packet);

        // Empty when tag 1 is absent; a JSON error keeps whatever entries were parsed before it.
        List<V2NIMConversationOperationResult> failInfos = new ArrayList<>();
        if (failInfoProperty.has(1)) {
            try {
                // Each key/value pair becomes one result with the key and its int value; e.g.
                // {"a":1} gives one result.
                JSONObject failInfosJsonObj = new JSONObject(failInfoProperty.getString(1));
                Iterator<String> failItr = failInfosJsonObj.keys();
                while (failItr.hasNext()) {
                    String keyValue = failItr.next();
                    int value = failInfosJsonObj.getInt(keyValue);
                    failInfos.add(new ConversationOperationResultImpl(keyValue, value));
                }
            } catch (Exception e) {
                NimLog.e("V2CreateConversationGroupResponse", "unpackBody: ", e);
            }
        }

        // Group and failures are bundled only after both are parsed; conversations stay raw until
        // getConversations.
        this.groupResult = new ConversationGroupResultImpl(ConversationGroupImpl.fromPacket(groupProperty), failInfos);

        RequestContext context = getRequestContext();
        if (context != null) {
            NimLog.logBanner("************ V2CreateConversationGroupResponse begin ****************");
            NimLog.logInfo(context.getServiceId(), context.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(context.getServiceId(), context.getCommandId(), "groupProperty", groupProperty);
            NimLog.logProperty(context.getServiceId(), context.getCommandId(), "conversationList", conversations);
            NimLog.logProperty(context.getServiceId(), context.getCommandId(), "failInfoProperty", failInfoProperty);
            NimLog.logBanner("************ V2CreateConversationGroupResponse end ****************");
        }

        return null;
    }

    /**
     * Built from the raw blocks on every call.
     */
    public List<V2NIMConversation> getConversations() {
        return ConversationImpl.fromPacketList(conversations);
    }

    public ConversationGroupResultImpl getGroupResult() {
        return groupResult;
    }
}
