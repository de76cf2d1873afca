/*
 * Decodes the reply to a transport negotiation: parseResponse reads a tagged value map from the
 * body and stores a version, two key strings and a crc, which callers then read through the
 * getters. The caller must pass the asymmetric type it negotiated, because that type picks which
 * tags hold the keys. The generic unpackBody leaves every field unchanged, so the values come only
 * from parseResponse.
 */
package com.netease.nimlib.push.response;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.asymmetric.AsymmetricType;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(service = 1, command = "5")
public class NegotiateTransportResponse extends Response {


    private int version;
    private String key1;
    private String key2;
    private long crc;

    @Override
    public PackReader unpackBody(PackReader body) throws Exception {
        return null;
    }

    /**
     * Results go into the fields, and the method always returns null. The version (tag 2) and crc
     * (tag 100) are read the same way for every type.
     */
    public PackReader parseResponse(PackReader body, AsymmetricType type) throws Exception {
        SparseValueMap reader = (SparseValueMap) body.readInto(new SparseValueMap());
        version = reader.getInt(2);
        // the key tags depend on the negotiated asymmetric algorithm
        if (type == AsymmetricType.RSA) {
            key1 = reader.getString(101);
            key2 = reader.getString(102);
        } else if (type == AsymmetricType.SM2) {
            key1 = reader.getString(103);
            key2 = reader.getString(104);
        }
        crc = reader.getLong(100);
        // With no header attached the packet is still decoded, but nothing is logged.
        PacketHeader packet = getHeader();
        if (packet != null) {
            NimLog.logTitle("************ NegotiateTransportResponse begin ****************");
            NimLog.logPacket(packet.getServiceId(), packet.getCommandId(), "code = " + getResCode());
            NimLog.logPacket(packet.getServiceId(), packet.getCommandId(), "version = " + version);
            NimLog.logPacket(packet.getServiceId(), packet.getCommandId(), "key1 = " + key1);
            NimLog.logPacket(packet.getServiceId(), packet.getCommandId(), "key2 = " + key2);
            NimLog.logPacket(packet.getServiceId(), packet.getCommandId(), "crc = " + crc);
            NimLog.logTitle("************ NegotiateTransportResponse end ****************");
        }
        return null;
    }

    public int getVersion() {
        return version;
    }

    public String getKey1() {
        return key1;
    }

    public String getKey2() {
        return key2;
    }

    public long getCrc() {
        return crc;
    }

}
