/*
 * Decodes an auto-subscribe notification carrying two property lists. parseResponse reads the
 * subscribe list first and the unsubscribe list second; the wire order is fixed, so swapping the
 * reads would swap the lists. Only the result code is logged, not the lists, and the getters
 * expose the raw properties.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.List;

@ResponseId(serviceId = 25, commandId = "13")
public class AutoSubscribeNotify extends Response {

    /**
     * Null until parseResponse runs; holds whatever readPropertyList returned for the first list.
     */
    private List<SparseValueMap> subscribeProperties = null;

    private List<SparseValueMap> unsubscribeProperties = null;

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {
        // The two reads share one unpacker, so the second starts where the first ended.
        subscribeProperties = VarIntCodec.readPropertyList(unpacker);
        unsubscribeProperties = VarIntCodec.readPropertyList(unpacker);

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ QChatAutoSubscribeNotify begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logBanner("************ QChatAutoSubscribeNotify end ****************");
        }
        return null;
    }

    public List<SparseValueMap> getSubscribeProperties() {
        return subscribeProperties;
    }

    public List<SparseValueMap> getUnsubscribeProperties() {
        return unsubscribeProperties;
    }
}
