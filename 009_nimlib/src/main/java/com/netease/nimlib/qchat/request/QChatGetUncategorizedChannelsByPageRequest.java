package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * A page of a server's channels that are in no category (service 25, command 18), with the query ChannelServiceImpl builds.
 */
public class QChatGetUncategorizedChannelsByPageRequest extends BaseRequest {

    private final SparseValueMap property;

    public QChatGetUncategorizedChannelsByPageRequest(SparseValueMap property) {
        this.property = property;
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
        return 18;
    }
}
