/*
 * Decodes service 28, commands 9, 12 and 13, which share one body layout. The body holds a group
 * property map, a count-prefixed list of conversation maps, and a failure map whose tag 1 holds
 * JSON. The group and its failures are combined into one group result during unpackBody. The
 * conversation maps stay raw until getConversations converts them.
 */
package com.netease.nimlib.coexist.v2.conversation.packet;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationOperationResult;
import com.netease.nimlib.coexist.v2.conversation.model.ConversationGroupImpl;
import com.netease.nimlib.coexist.v2.conversation.model.ConversationGroupResultImpl;
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;
import com.netease.nimlib.coexist.v2.conversation.model.ConversationOperationResultImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * V2:创建会话群组; in the same layout, conversations added to a group (12) or taken out of it (13),
 * numbers of this project's own.
 */
@ResponseId(service = 28, command = {"9", "12", "13"})
public class CreateConversationGroupResponse extends Response {

    private List<SparseValueMap> conversations;
    private ConversationGroupResultImpl groupResult;

    public CreateConversationGroupResponse() {
    }

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        // The three parts must be read in this order, because the stream has no markers between
        // them.
        SparseValueMap groupProperty = VarIntCodec.readIntStringMap(packet);

        // A count of 0 gives an empty list, and reading moves straight on to the failure map.
        int len = packet.readInt();
        this.conversations = new ArrayList<>(len);
        for (int i = 0; i < len; ++i) {
            SparseValueMap property = VarIntCodec.readIntStringMap(packet);
            conversations.add(property);
        }

        SparseValueMap failInfoProperty = VarIntCodec.readIntStringMap(packet);

        List<V2NIMConversationOperationResult> failInfos = new ArrayList<>();
        // Without tag 1, the failure list stays empty but is still passed into the group result,
        // so getGroupResult never carries a null list from here.
        if (failInfoProperty.has(1)) {
            try {
                JSONObject failInfosJsonObj = new JSONObject(failInfoProperty.getString(1));
                Iterator<String> failItr = failInfosJsonObj.keys();
                while (failItr.hasNext()) {
                    String keyValue = failItr.next();
                    // getInt throws for a non-numeric value, which ends the loop and leaves the
                    // earlier entries in place.
                    int value = failInfosJsonObj.getInt(keyValue);
                    failInfos.add(new ConversationOperationResultImpl(keyValue, value));
                }
            } catch (Exception e) {
                NimLog.e("V2CreateConversationGroupResponse", "unpackBody: ", e);
            }
        }

        // Built after the failure parsing even if that parsing threw, so a group result exists
        // whenever unpackBody returns normally.
        this.groupResult = new ConversationGroupResultImpl(ConversationGroupImpl.fromPacket(groupProperty), failInfos);

        PacketHeader context = getHeader();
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

    // Converts the kept maps on each call; the group result does not include these conversations.
    public List<V2NIMConversation> getConversations() {
        return ConversationImpl.fromPackets(conversations);
    }

    public ConversationGroupResultImpl getGroupResult() {
        return groupResult;
    }
}
