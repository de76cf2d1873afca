/*
 * Shared parser for conversation online-sync notifies that reads one tag-keyed map. Tags 1 to 6
 * become the operation, clear type, conversation types, extension and a start/end time range. The
 * map is then logged under the tag each subclass supplies. Subclasses only name their log tag
 * unless they replace unpackBody.
 */
package com.netease.nimlib.coexist.v2.conversation.packet;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.coexist.v2.conversation.enums.ConversationClearType;
import com.netease.nimlib.coexist.v2.conversation.enums.ConversationOperation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public abstract class ConversationOnlineSyncBase extends Response {

    private ConversationOperation type = null;

    private ConversationClearType subType = null;

    private List<V2NIMConversationType> conversationTypes = null;

    private String extension = null;

    private long startTime = 0;

    private long endTime = 0;

    public ConversationOnlineSyncBase() {
    }

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        SparseValueMap property = VarIntCodec.readIntStringMap(packet);
        this.type = ConversationOperation.typeOfValue(property.getInteger(1));
        this.subType = ConversationClearType.typeOfValue(property.getInteger(2));

        // The types stay null when tag 3 is absent. When tag 3 is present, the result can be an
        // empty or partial list: for example, [1,x] keeps the entry for 1 and then stops at x.
        if (property.has(3)) {
            conversationTypes = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(property.getString(3));
                for (int i = 0; i < jsonArray.length(); ++i) {
                    conversationTypes.add(V2NIMConversationType.typeOfValue(jsonArray.getInt(i)));
                }
            } catch (Throwable e) {
                NimLog.e(getLogTag(), "unpackBody parse JSONArray error", e);
            }
        }

        this.extension = property.getString(4);
        this.startTime = property.getLong(5);
        this.endTime = property.getLong(6);

        PacketHeader context = getHeader();
        if (context != null) {
            NimLog.logBanner("************ " + getLogTag() + " begin ****************");
            NimLog.logInfo(context.getServiceId(), context.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(context.getServiceId(), context.getCommandId(), "onlineSyncNotifyProperty", property);
            NimLog.logBanner("************ " + getLogTag() + " end ****************");
        }

        return null;
    }


    /**
     * Supplies the text used in the banner and error log lines; the subclasses here each return a
     * constant name.
     */
    public abstract String getLogTag();


    public ConversationClearType getSubType() {
        return subType;
    }

    public List<V2NIMConversationType> getConversationTypes() {
        return conversationTypes;
    }

    /**
     * Tags 5 and 6 are read as longs; both remain 0 until unpackBody has run.
     */
    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
