/*
 * Decodes an auto-subscribe notification carrying two property lists. parseResponse reads the
 * subscribe list first and the unsubscribe list second; the wire order is fixed, so swapping the
 * reads would swap the lists. Only the result code is logged, not the lists, and the getters
 * expose the raw properties.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.PacketLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.unpack.PropertyReader;
import com.netease.nimlib.push.packet.unpack.Unpacker;

import java.util.List;

@ResponseId(serviceId = 25, commandId = "13")
public class AutoSubscribeNotify extends Response {

    /**
     * Null until parseResponse runs; holds whatever readPropertyList returned for the first list.
     */
    private List<Property> subscribeProperties = null;

    private List<Property> unsubscribeProperties = null;

    @Override
    public Unpacker parseResponse(Unpacker unpacker) throws Exception {
        // The two reads share one unpacker, so the second starts where the first ended.
        subscribeProperties = PropertyReader.readPropertyList(unpacker);
        unsubscribeProperties = PropertyReader.readPropertyList(unpacker);

        PacketHeader header = getHeader();
        if (header != null) {
            PacketLog.logBanner("************ QChatAutoSubscribeNotify begin ****************");
            PacketLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            PacketLog.logBanner("************ QChatAutoSubscribeNotify end ****************");
        }
        return null;
    }

    public List<Property> getSubscribeProperties() {
        return subscribeProperties;
    }

    public List<Property> getUnsubscribeProperties() {
        return unsubscribeProperties;
    }
}
