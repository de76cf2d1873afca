package com.netease.nimlib.push.net;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.Compressor;
import com.netease.nimlib.push.packet.stream.PackWriter;

import java.nio.ByteBuffer;

/**
 * Turns a header and a body into the bytes of one packet on the link: the header (whose length
 * varint counts everything after it), then the body, deflated when asked.
 */
public final class PacketEncoder {

    private PacketEncoder() {
    }

    public static ByteBuffer encode(PacketHeader header, PackWriter body, boolean compress) {
        ByteBuffer content = body == null ? ByteBuffer.allocate(0) : body.toByteBuffer();
        if (compress) {
            content = Compressor.compress(content);
            header.setCompressed();
        }
        header.setPacketLength(header.size() + content.remaining());
        PackWriter out = new PackWriter();
        out.writeMarshallable(header);
        out.writeBuffer(content);
        return out.toByteBuffer();
    }
}
