/*
 * Decodes service 28, command 10 from one tag-keyed map. Tag 1 is an operation mapped to an enum,
 * tag 2 is a timestamp, and tag 3 is a JSON array of group id strings. Getters expose the
 * timestamp and the ids, while the operation is kept only in a field.
 */
package com.netease.nimlib.coexist.v2.conversation.packet;

import com.netease.nimlib.biz.response.ResponseId;
import android.text.TextUtils;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.coexist.v2.conversation.enums.ConversationGroupOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * V2:删除会话群组
 */
@ResponseId(service = 28, command = "10")
public class DeleteConversationGroupResponse extends Response {

    private ConversationGroupOperation groupType;
    private long timestamp = 0;
    private List<String> groupIds = null;

    public DeleteConversationGroupResponse() {
    }

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        SparseValueMap property = VarIntCodec.readIntStringMap(packet);
        this.groupType = ConversationGroupOperation.typeOfValue(property.getInteger(1));
        this.timestamp = property.getLong(2);
        String groupIdJsonArr = property.getString(3);
        // TextUtils.isEmpty covers both a missing and an empty tag 3, so the id list stays null
        // rather than empty in those cases.
        if (!TextUtils.isEmpty(groupIdJsonArr)) {
            this.groupIds = new ArrayList<>();
            try {
                // With ["a","b"] the list becomes a and b. A parse error partway through leaves a
                // partial list, and an unparseable string leaves it empty.
                JSONArray jsonArray = new JSONArray(groupIdJsonArr);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    groupIds.add(jsonArray.getString(i));
                }
            } catch (Throwable e) {
                NimLog.e("V2DeleteConversationGroupResponse", "unpackBody parse JSONArray error", e);
            }
        }

        PacketHeader context = getHeader();
        if (context != null) {
            NimLog.logBanner("************ V2DeleteConversationGroupResponse begin ****************");
            NimLog.logInfo(context.getServiceId(), context.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(context.getServiceId(), context.getCommandId(), "onlineSyncNotifyProperty", property);
            NimLog.logBanner("************ V2DeleteConversationGroupResponse end ****************");
        }

        return null;
    }

    /**
     * Holds tag 2 as read by getLong; it is 0 before unpackBody runs.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The deleted groups' ids from tag 3; null when it is absent or empty.
     */
    public List<String> getGroupIds() {
        return groupIds;
    }

}
