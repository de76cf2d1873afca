/*
 * Builds the service 11, command 16 request, which sends a session id string followed by a
 * var-int-coded collection of channel ids.
 */
package com.netease.nimlib.rts.tunnel.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

public class QueryUserAccountsRequest extends BaseRequest {

    private final List<Long> channelIds;
    /**
     * Here the session id is a String, unlike the long ids used in the other requests.
     */
    private final String sessionId;

    public QueryUserAccountsRequest(String sessionId, List<Long> channelIds) {
        // The list is stored by reference, so changes the caller makes before packRequest runs are
        // what gets sent.
        this.channelIds = channelIds;
        this.sessionId = sessionId;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.writeString(sessionId);
        VarIntCodec.writeCollection(writer, channelIds);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return 16;
    }
}
