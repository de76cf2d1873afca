/*
 * Builds the request packet that reports a third-party push token: token name, token, the integer
 * 0, then a property holding the token's extension under key 1.
 */
package com.netease.nimlib.mixpush.token;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.mixpush.model.MixPushToken;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.PacketPacker;
import com.netease.nimlib.v2.convert.ServiceIdConverter;

/**
 * 第三方推送Token请求包
 */
public class MixPushTokenRequest extends Request {

    /**
     * token信息
     */
    private MixPushToken tokenInfo;

    /**
     * 构造方法
     *
     * @param tokenInfo token信息
     */
    public MixPushTokenRequest(MixPushToken tokenInfo) {
        this.tokenInfo = tokenInfo;
    }

    @Override
    public PacketPacker buildPacket() {
        PacketPacker packet = new PacketPacker();
        // With no token info, the same four slots are still written, with empty strings and 0, and
        // an empty string where the property would go.
        if (tokenInfo == null) {
            packet.putString("");
            packet.putString("");
            packet.putInt(0);
            packet.putString("");
        } else {
            packet.putString(tokenInfo.getTokenName());
            packet.putString(tokenInfo.getToken());
            packet.putInt(0);
            Property property = new Property();
            property.put(1, tokenInfo.getExtension());
            packet.putProperty(property);
        }
        return packet;
    }

    @Override
    public byte getChecksum() {
        // The checksum byte is not computed from the packet; it is the push type converted to a
        // service id.
        return ServiceIdConverter.toServiceId(getPushType());
    }

    @Override
    public byte getType() {
        return 1;
    }

    public MixPushToken getTokenInfo() {
        return tokenInfo;
    }
}
