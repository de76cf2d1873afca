/*
 * Frames and unframes packets for the QUIC channel. pack hands a request's header and body to the
 * shared PacketEncoder. decode pulls one length-prefixed frame from the buffer using FrameDecoder,
 * parses its PacketHeader, decompresses a compressed body and rejects negative service or command
 * IDs. FrameDecoder keeps partial-frame state between calls, so decode returns null until a whole
 * frame has arrived, and reset clears that state.
 */
package com.netease.nimlib.net.quic;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.PacketPacker;
import com.netease.nimlib.push.net.PacketReader;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.Compressor;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.UnpackException;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.nio.ByteBuffer;

/**
 * QUIC 通道上的数据包编解码。
 */
public class QuicPackageCodec implements PacketPacker {

    /**
     * 流式读取器：从输入缓冲区分段读取，提取可变长的原始数据包。
     */
    private static class FrameDecoder extends PacketReader {

        public FrameDecoder() {
        }

        public byte[] decodeFrame(ByteBuffer input) {
            return readFrame(input);
        }

        protected byte[] readFrame(ByteBuffer input) {
            // A new frame starts by reading 4 bytes into the header and decoding the payload
            // length from them. The prefix length is found again by re-encoding that length.
            if (packetSize <= 0) {
                if (input.remaining() < 4) {
                    return null;
                }
                input.get(header);
                payloadLength = VarIntCodec.decodeVarInt(header);
                byte[] lenBytes = VarIntCodec.encodeVarInt(payloadLength);
                prefixLength = lenBytes.length;
                // For example, if the length re-encodes to 2 bytes and the payload is 100,
                // packetSize is 102. Because 4 header bytes are already consumed, 98 more must be
                // available.
                packetSize = prefixLength + payloadLength;
            }

            NimLog.verbose("QuicPackagePacker", "received packetSize: " + packetSize + ", readableBytes: " + input.remaining());
            // Returning here keeps the header state, so the next call resumes the same frame
            // without reading a new header.
            if (input.remaining() < packetSize - 4) {
                return null;
            }
            byte[] packet = new byte[prefixLength + payloadLength];
            // The frame is rebuilt as the 4 header bytes followed by the rest, so the returned
            // array starts with its length prefix.
            System.arraycopy(header, 0, packet, 0, 4);
            input.get(packet, 4, packetSize - 4);
            // Clears the state so the next call reads a fresh header.
            reset();
            return packet;
        }
    }


    private static class PacketEncoder {

        public ByteBuffer encode(BaseRequest request) {
            ByteBuffer packet = com.netease.nimlib.push.net.PacketEncoder.encode(request.getHeader(), request.packRequest(), false);
            NimLog.d("QuicPackagePacker", "send " + request);
            return packet;
        }
    }

    private final PacketEncoder encoder = new PacketEncoder();

    private final FrameDecoder decoder = new FrameDecoder();

    /**
     * 先按帧边界取出完整数据包，再解析包头和 payload。
     */
    @Override
    public Response.Packet decode(ByteBuffer buffer) throws UnpackException {
        byte[] single = decoder.decodeFrame(buffer);
        if (single == null) {
            return null;
        }
        Response.Packet decoded = unpack(single);
        // A negative service or command ID is treated as a corrupted stream and raised as an
        // UnpackException, not returned.
        if (!(decoded.header.getServiceId() >= 0 && decoded.header.getCommandId() >= 0)) {
            throw new UnpackException("invalid headers, connection may be corrupted");
        }
        return decoded;
    }

    private Response.Packet unpack(byte[] buffer) {
        PackReader reader = new PackReader(buffer);
        PacketHeader packet = new PacketHeader();
        reader.readInto(packet);
        NimLog.d("QuicPackagePacker", "unpackResponse " + packet);
        // A compressed body replaces the reader with one over the decompressed bytes. The flag is
        // cleared so later code sees an uncompressed packet.
        if (packet.isCompressed()) {
            ByteBuffer in = Compressor.decompress(reader);
            reader = new PackReader(in);
            packet.clearCompressed();
        }
        return new Response.Packet(packet, reader);
    }

    @Override
    public void reset() {
        if (decoder != null) {
            decoder.reset();
        }
    }

    @Override
    public ByteBuffer pack(BaseRequest request) {
        return encoder.encode(request);
    }

    @Override
    public void onDecodeError(ByteBuffer buffer, int con, int cid, String msg) {
        // Decode errors are only logged with the service ID, the command ID and the description.
        NimLog.warn("QuicPackagePacker", "on decode exception,sid=" + con + ", cid=" + cid + ", desc=" + msg);
    }
}
