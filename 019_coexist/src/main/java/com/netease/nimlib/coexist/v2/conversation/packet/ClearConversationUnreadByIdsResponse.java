/*
 * Decodes service 28, command 18: a count-prefixed list of conversation property maps, then one
 * map whose tag 1 holds a JSON object of failures. The raw maps are kept and turned into
 * conversation objects only when getConversations is called. Failures are parsed once during
 * unpackBody into operation results.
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
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;
import com.netease.nimlib.coexist.v2.conversation.model.ConversationOperationResultImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * V2:清空指定一些会话未读数 - 会话在线同步通知
 */
@ResponseId(service = 28, command = "18")
public class ClearConversationUnreadByIdsResponse extends Response {

    private List<SparseValueMap> conversationList;
    private List<V2NIMConversationOperationResult> failInfos;

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        // The count comes first; a count of 0 gives an empty list, and the failure map is read
        // right after it.
        int len = packet.readInt();
        this.conversationList = new ArrayList<>(len);
        for (int i = 0; i < len; ++i) {
            SparseValueMap property = VarIntCodec.readIntStringMap(packet);
            conversationList.add(property);
        }

        // Read unconditionally, so the failure map must follow the list even when nothing failed.
        SparseValueMap failInfoProperty = VarIntCodec.readIntStringMap(packet);

        this.failInfos = new ArrayList<>();
        // Each key of the JSON object becomes one result paired with its int value; for example,
        // {"x":1} gives one result for key x with value 1.
        if (failInfoProperty.has(1)) {
            try {
                JSONObject failInfosJsonObj = new JSONObject(failInfoProperty.getString(1));
                Iterator<String> failItr = failInfosJsonObj.keys();
                while (failItr.hasNext()) {
                    String keyValue = failItr.next();
                    int value = failInfosJsonObj.getInt(keyValue);
                    failInfos.add(new ConversationOperationResultImpl(keyValue, value));
                }
            } catch (Exception e) {
                NimLog.e("V2ClearConversationUnreadByIdsResponse", "unpackBody: ", e);
            }
        }

        PacketHeader context = getHeader();
        if (context != null) {
            NimLog.logBanner("************ V2ClearConversationUnreadByIdsResponse begin ****************");
            NimLog.logInfo(context.getServiceId(), context.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(context.getServiceId(), context.getCommandId(), "conversationList", conversationList);
            NimLog.logProperty(context.getServiceId(), context.getCommandId(), "failInfoProperty", failInfoProperty);
            NimLog.logBanner("************ V2ClearConversationUnreadByIdsResponse end ****************");
        }
        return null;
    }

    /**
     * Converts the stored maps on each call through ConversationImpl.fromPackets rather than
     * caching a result here.
     */
    public List<V2NIMConversation> getConversations() {
        return ConversationImpl.fromPackets(conversationList);
    }

    public List<V2NIMConversationOperationResult> getFailInfos() {
        return failInfos;
    }
}
