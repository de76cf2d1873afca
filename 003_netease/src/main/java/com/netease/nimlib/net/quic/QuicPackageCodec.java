package com.netease.nimlib.net.quic;

import com.netease.nimlib.biz.event.BizEvent;
import com.netease.nimlib.biz.request.BizRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.PacketPackHelper;
import com.netease.nimlib.push.net.PacketPacker;
import com.netease.nimlib.push.net.PacketReader;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.codec.PacketBodyDecoder;
import com.netease.nimlib.push.packet.codec.PacketBuffer;
import com.netease.nimlib.push.packet.codec.PacketDecodeException;
import com.netease.nimlib.push.packet.codec.PacketLength;
import com.netease.nimlib.push.packet.codec.PacketUnpacker;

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
            if (packetSize <= 0) {
                if (input.remaining() < 4) {
                    return null;
                }
                input.get(header);
                payloadLength = PacketLength.decode(header);
                byte[] lenBytes = PacketLength.encode(payloadLength);
                prefixLength = lenBytes.length;
                packetSize = prefixLength + payloadLength;
            }

            NimLog.verbose("QuicPackagePacker", "received packetSize: " + packetSize + ", readableBytes: " + input.remaining());
            if (input.remaining() < packetSize - 4) {
                return null;
            }
            byte[] packet = new byte[prefixLength + payloadLength];
            System.arraycopy(header, 0, packet, 0, 4);
            input.get(packet, 4, packetSize - 4);
            reset();
            return packet;
        }
    }


    private static class PacketEncoder {

        public PacketBuffer encode(BizRequest.Envelope request) {
            PacketBuffer packet = PacketPackHelper.pack(request, false);
            NimLog.d("QuicPackagePacker", "send " + request.body);
            return packet;
        }
    }

    private final PacketEncoder encoder = new PacketEncoder();

    private final FrameDecoder decoder = new FrameDecoder();

    /**
     * 先按帧边界取出完整数据包，再解析包头和 payload。
     */
    @Override
    public BizEvent.Decoded decode(ByteBuffer buffer) throws PacketDecodeException {
        byte[] single = decoder.decodeFrame(buffer);
        if (single == null) {
            return null;
        }
        BizEvent.Decoded decoded = unpack(single);
        if (!(decoded.packet.getServiceId() >= 0 && decoded.packet.getCommandId() >= 0)) {
            throw new PacketDecodeException("invalid headers, connection may be corrupted");
        }
        return decoded;
    }

    private BizEvent.Decoded unpack(byte[] buffer) {
        PacketUnpacker reader = new PacketUnpacker(buffer);
        PacketHeader packet = new PacketHeader();
        reader.readHeader(packet);
        NimLog.d("QuicPackagePacker", "unpackResponse " + packet);
        if (packet.hasEncodedBody()) {
            ByteBuffer in = PacketBodyDecoder.decode(reader);
            reader = new PacketUnpacker(in);
            packet.clearEncodedFlag();
        }
        BizEvent.Decoded decoded = new BizEvent.Decoded();
        decoded.packet = packet;
        decoded.reader = reader;
        return decoded;
    }

    @Override
    public void reset() {
        if (decoder != null) {
            decoder.reset();
        }
    }

    @Override
    public PacketBuffer pack(BizRequest.Envelope request) {
        return encoder.encode(request);
    }

    @Override
    public void onDecodeError(ByteBuffer buffer, int con, int cid, String msg) {
        NimLog.warn("QuicPackagePacker", "on decode exception,sid=" + con + ", cid=" + cid + ", desc=" + msg);
    }
}
