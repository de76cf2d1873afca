/*
 * Frames TLS/TCP traffic by a varint length prefix. On decode, TlsPackageReader keeps its parsed
 * length across calls until the buffer holds a whole packet, then returns it with the prefix
 * included. unpackResponse reads the PacketHeader from it and decompresses the body when flagged,
 * and decode rejects negative ids. pack delegates to PacketEncoder.
 */
package com.netease.nimlib.push.net;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.Compressor;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.UnpackException;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.nio.ByteBuffer;

/**
 * tls/tcp协议打包器
 */
public class TlsPackagePacker implements PacketPacker {

    private final TlsPackageReader reader = new TlsPackageReader();

    @Override
    public Response.Packet decode(ByteBuffer buffer) throws UnpackException {
        // Null means the buffer does not yet hold a full packet; the reader keeps its parsed
        // length, so the next call resumes from there.
        byte[] packetByte = reader.readPacket(buffer);
        if (packetByte == null) {
            return null;
        }
        Response.Packet eventMsg = unpackResponse(packetByte);
        // A negative service or command id is treated as a corrupted stream and raised as
        // UnpackException rather than returned.
        if (eventMsg.header.getServiceId() < 0 || eventMsg.header.getCommandId() < 0) {
            throw new UnpackException("invalid headers, connection may be corrupted");
        }
        return eventMsg;
    }

    @Override
    public void reset() {
        reader.reset();
    }

    @Override
    public ByteBuffer pack(BaseRequest requestMsg) {
        ByteBuffer packet = PacketEncoder.encode(requestMsg.getHeader(), requestMsg.packRequest(), false);
        NimLog.info("TLSPackagePacker", "send " + requestMsg);
        return packet;
    }

    @Override
    public void onDecodeError(ByteBuffer readBuffer, int headerLen, int packetLen, String errDesc) {
        NimLog.warn("TLSPackagePacker", "on decode exception," + "sid=" + headerLen + ", cid=" + packetLen + ", desc=" + errDesc);
    }

    private Response.Packet unpackResponse(byte[] buffer) {
        PackReader input = new PackReader(buffer);
        PacketHeader packet = new PacketHeader();
        input.readInto(packet);
        NimLog.info("TLSPackagePacker", "unpackResponse " + packet);
        // The remaining input is decompressed and reading continues from a new reader over that
        // body. The flag is cleared so callers see an uncompressed packet.
        if (packet.isCompressed()) {
            ByteBuffer body = Compressor.decompress(input);
            input = new PackReader(body);
            packet.clearCompressed();
        }

        return new Response.Packet(packet, input);
    }

    private static class TlsPackageReader extends PacketReader {

        byte[] readPacket(ByteBuffer readBuffer) {
            // packetSize is -1 after reset, so a new header is read only at a packet boundary.
            if (packetSize <= 0) {
                if (readBuffer.remaining() < 4) {
                    return null;
                }
                // Always takes 4 bytes, however short the varint is. prefixLength is the size of
                // the decoded length re-encoded; for example, a 2-byte prefix for a payload of 200
                // gives packetSize 202.
                readBuffer.get(header);
                payloadLength = VarIntCodec.decodeVarInt(header);
                prefixLength = VarIntCodec.encodeVarInt(payloadLength).length;
                packetSize = prefixLength + payloadLength;
            }

            NimLog.verbose("TLSPackagePacker", "received packetSize: " + packetSize + ", readableBytes: " + readBuffer.remaining());
            // The 4 header bytes are already consumed, so only packetSize - 4 more must be
            // available.
            if (readBuffer.remaining() < packetSize - 4) {
                return null;
            }
            // The header bytes are copied first and the rest is read after them, so dst holds the
            // whole packet from its prefix on.
            byte[] dst = new byte[prefixLength + payloadLength];
            System.arraycopy(header, 0, dst, 0, 4);
            readBuffer.get(dst, 4, packetSize - 4);
            // Clears the length state so the next call starts on a fresh header.
            reset();
            return dst;
        }
    }


}
