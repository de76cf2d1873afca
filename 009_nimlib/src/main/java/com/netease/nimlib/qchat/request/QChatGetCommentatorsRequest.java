/*
 * Copies the parameters into a property map once, in the constructor, so later changes to the
 * parameter object are not sent. packRequest only logs and writes that map.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatGetCommentatorsParam;

/**
 * A page of who left one quick comment on a message (service 25, command 14): 1 server,
 * 2 channel, 3 the message's server id, 4 the comment's type, 5 limit, 6 page token.
 */
public class QChatGetCommentatorsRequest extends BaseRequest {

    private final SparseValueMap property = new SparseValueMap();

    public QChatGetCommentatorsRequest(QChatGetCommentatorsParam param) {
        property.put(1, param.getServerId());
        property.put(2, param.getChannelId());
        property.put(3, param.getMessageServerId());
        property.put(4, param.getType());
        // The limit is the only field that is left out when null. The other five tags are put
        // whatever their values are.
        if (param.getLimit() != null) {
            property.put(5, param.getLimit());
        }
        property.put(6, param.getPageToken());
    }

    @Override
    public PackWriter packRequest() {
        NimLog.logRequest(getServiceId(), getCommandId(), "property", property);
        return new PackWriter().writeMarshallable(property);
    }

    @Override
    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 14;
    }
}
