/*
 * Request for service 0x0f, command 0x02 that carries only the channel id, under tag 3. The id is
 * packed into a Property inside a Packer when packRequest is called. DelayChannelTask creates one
 * of these on each run, and getChannelId returns the id it was built with.
 */
package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.push.packet.marshal.Packer;
import com.netease.nimlib.push.packet.pack.Property;
import com.netease.nimlib.rpc.request.BaseRequest;

public class ChannelCloseRequest extends BaseRequest {

    private String channelId;

    public ChannelCloseRequest(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public Packer packRequest() {
        Property packet = new Property();
        packet.put(3, channelId);

        Packer packer = new Packer();
        packer.put(packet);
        return packer;
    }

    @Override
    public byte getServiceId() {
        return 0x0f;
    }

    @Override
    public byte getCommandId() {
        return 0x02;
    }

    public String getChannelId() {
        return channelId;
    }

}
