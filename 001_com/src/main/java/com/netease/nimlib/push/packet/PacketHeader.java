package com.netease.nimlib.push.packet;

import com.netease.nimlib.push.packet.field.Marshallable2;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * The header in front of every packet on the link, both ways: the packet length (a varint
 * counting the bytes after it), service id, command id, serial id that pairs a reply with its
 * request, a tag byte, and the result code when the tag says one follows.
 */
public class PacketHeader implements Marshallable2 {

    private static final byte TAG_COMPRESSED = 0x01;
    private static final byte TAG_RES_CODE = 0x02;

    private int packetLength;
    private byte serviceId;
    private byte commandId;
    private short serialId;
    private byte tag;
    private short resCode;

    /**
     * Kept on this side only, never written: whether the packet belongs to the V2 API, the tag of
     * the login it came under, when it arrived (elapsed time) and the chat room of its link.
     */
    private boolean v2;
    private Object localTag;
    private long time;
    private String roomId;

    public PacketHeader() {
    }

    public PacketHeader(byte serviceId, byte commandId) {
        this.serviceId = serviceId;
        this.commandId = commandId;
    }

    /** A header with the same values, for a packet kept to be handled later. */
    public PacketHeader copy() {
        PacketHeader header = new PacketHeader(serviceId, commandId);
        header.packetLength = packetLength;
        header.serialId = serialId;
        header.tag = tag;
        header.resCode = resCode;
        header.v2 = v2;
        header.localTag = localTag;
        header.time = time;
        header.roomId = roomId;
        return header;
    }

    /**
     * Bytes that follow the length varint in the header itself.
     */
    public int size() {
        return (tag & TAG_RES_CODE) != 0 ? 7 : 5;
    }

    @Override
    public void write(PackWriter writer) {
        writer.writeVarInt(packetLength);
        writer.writeByte(serviceId);
        writer.writeByte(commandId);
        writer.writeShort(serialId);
        writer.writeByte(tag);
        if ((tag & TAG_RES_CODE) != 0) {
            writer.writeShort(resCode);
        }
    }

    @Override
    public void read(PackReader reader) {
        packetLength = reader.readVarIntLength();
        serviceId = reader.readByte();
        commandId = reader.readByte();
        serialId = reader.readShort();
        tag = reader.readByte();
        if ((tag & TAG_RES_CODE) != 0) {
            resCode = reader.readShort();
        }
    }

    public void readFrom(PackReader reader) {
        read(reader);
    }

    public int getPacketLength() {
        return packetLength;
    }

    public void setPacketLength(int packetLength) {
        this.packetLength = packetLength;
    }

    public byte getServiceId() {
        return serviceId;
    }

    public byte getCommandId() {
        return commandId;
    }

    public short getSerialId() {
        return serialId;
    }

    public void setSerialId(short serialId) {
        this.serialId = serialId;
    }

    /**
     * A header that carries no result code reads as 200.
     */
    public short getResCode() {
        return (tag & TAG_RES_CODE) != 0 ? resCode : 200;
    }

    public void setResCode(short resCode) {
        this.resCode = resCode;
        tag |= TAG_RES_CODE;
    }

    public boolean isCompressed() {
        return (tag & TAG_COMPRESSED) != 0;
    }

    public void setCompressed() {
        tag |= TAG_COMPRESSED;
    }

    public void clearCompressed() {
        tag &= ~TAG_COMPRESSED;
    }

    public boolean isV2() {
        return v2;
    }

    public void setV2(boolean v2) {
        this.v2 = v2;
    }

    public Object getTag() {
        return localTag;
    }

    public void setTag(Object tag) {
        this.localTag = tag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String toString() {
        return "PacketHeader [sid " + serviceId + ", cid " + commandId + ", sn " + serialId + ", code " + getResCode() + "]";
    }
}
