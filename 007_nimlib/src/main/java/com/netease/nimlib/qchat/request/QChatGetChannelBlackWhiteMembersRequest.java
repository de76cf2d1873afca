/*
 * Asks which of the given accounts are on a channel's black or white list. packRequest rebuilds a
 * property map from the param on every call. It holds the server and channel ids, the list type,
 * and the account ids joined into one JSON array string under key 4. The map is then written and
 * logged.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelBlackWhiteMembersParam;

import org.json.JSONArray;

/**
 * 查看频道内指定成员的黑白名单
 */
public class QChatGetChannelBlackWhiteMembersRequest extends BaseRequest {

    private final QChatGetExistingChannelBlackWhiteMembersParam param;

    public QChatGetChannelBlackWhiteMembersRequest(QChatGetExistingChannelBlackWhiteMembersParam param) {
        this.param = param;
    }

    @Override
    public PackWriter packRequest() {

        SparseValueMap property = new SparseValueMap();
        property.putLong(1, param.getServerId());
        property.putLong(2, param.getChannelId());
        // getType() must be non-null, since its int value fills key 3.
        property.putInt(3, param.getType().getValue());

        // The account ids travel as a single JSON text: accids a1 and b2 become ["a1","b2"], and
        // an empty list gives []. A null list throws NullPointerException in the loop.
        JSONArray accIds = new JSONArray();
        for (String accid : param.getAccids()) {
            accIds.put(accid);
        }
        property.putString(4, accIds.toString());

        PackWriter writer = new PackWriter();
        writer.writePacket(property);

        NimLog.logDivider("************ QChatGetChannelBlackWhiteMembersRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logDivider("************ QChatGetChannelBlackWhiteMembersRequest end ****************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 59;
    }
}
