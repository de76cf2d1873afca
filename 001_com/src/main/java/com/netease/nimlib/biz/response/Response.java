package com.netease.nimlib.biz.response;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * A packet the link received: its header and the body that a subclass reads in unpackBody. A bare
 * Response stands for a reply that carries no body, or for a request that failed locally (timed
 * out, link down) with the code in its header.
 */
public class Response {

    private PacketHeader header;

    private boolean offlineMsg;

    /**
     * The client that the packet came to, where several (chat rooms) share the response classes.
     */
    private Object core;

    /**
     * A packet as the link read it: its header and its body not yet unpacked.
     */
    public static class Packet {

        public final PacketHeader header;

        public final PackReader body;

        public Packet(PacketHeader header, PackReader body) {
            this.header = header;
            this.body = body;
        }
    }

    public Response() {
    }

    public Response(PacketHeader header) {
        this.header = header;
    }

    /**
     * Reads the body; returns the reader for anything left in it. A bare response reads nothing.
     */
    public PackReader unpackBody(PackReader reader) throws Exception {
        return reader;
    }

    public PacketHeader getHeader() {
        return header;
    }

    public PacketHeader getHead() {
        return header;
    }

    public void setHeader(PacketHeader header) {
        this.header = header;
    }

    /**
     * The packet's size on the link, as its header gives it; 0 without a header.
     */
    public int getPacketSize() {
        return header == null ? 0 : header.getPacketLength();
    }

    public byte getServiceId() {
        return header.getServiceId();
    }

    public byte getCommandId() {
        return header.getCommandId();
    }

    public short getResCode() {
        return header.getResCode();
    }

    public short getResultCode() {
        return getResCode();
    }

    /**
     * True for a packet the server kept while the account was offline and gave it at login as
     * such; the link marks none here, as the IM server resends kept packets as they were.
     */
    public boolean isOfflineMsg() {
        return offlineMsg;
    }

    public void setOfflineMsg(boolean offlineMsg) {
        this.offlineMsg = offlineMsg;
    }

    public Object getCore() {
        return core;
    }

    public void setCore(Object core) {
        this.core = core;
    }

    public boolean isV2() {
        return header != null && header.isV2();
    }

    public boolean isSuccess() {
        return getResCode() == 200 || treatAsSuccess();
    }

    /**
     * A reply that counts as a success under another code; the response classes that have one say
     * which.
     */
    protected boolean treatAsSuccess() {
        return false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + header;
    }
}
