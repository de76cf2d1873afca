/*
 * Turns inbound bytes into responses and outbound requests into packets for the QUIC link.
 * Decoding goes through QuicFrameDecoder, which keeps a partly read frame across calls and returns
 * a whole length-prefixed frame only once all of it is buffered. unpackResponse then reads the
 * header and, for packed frames, swaps in a reader over the unpacked payload. Encoding is handed
 * to PacketPacker, and reset drops any half-read frame.
 */
package com.netease.nimlib.coexist.net.quic;

import com.netease.nimlib.coexist.biz.request.ReqContext;
import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.net.FrameDecoder;
import com.netease.nimlib.coexist.push.net.PacketCodec;
import com.netease.nimlib.coexist.push.net.PacketPacker;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.coexist.push.packet.codec.ByteUtil;
import com.netease.nimlib.coexist.push.packet.codec.Packet;
import com.netease.nimlib.coexist.push.packet.codec.PacketException;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.coexist.push.packet.codec.PayloadReader;

import java.nio.ByteBuffer;

public class QuicPacketCodec implements PacketCodec {
    private final QuicPacketPacker packer;
    private final QuicFrameDecoder decoder;

    public QuicPacketCodec() {
        this.packer = new QuicPacketPacker();
        this.decoder = new QuicFrameDecoder();
    }

    @Override
    public AIResponse.Response decode(ByteBuffer byteBuffer) throws PacketException {
        byte[] data;
        try {
            data = this.decoder.readFrame(byteBuffer);
        } catch (IllegalArgumentException e) {
            // A bad length prefix is reported as a PacketException; the decoder has already reset
            // its frame state before throwing.
            throw new PacketException("invalid frame length, connection may be corrupted");
        }
        if (data == null) {
            // Null means the frame is not complete yet; the caller should supply more bytes and
            // call again.
            return null;
        }
        AIResponse.Response unpackResponse = unpackResponse(data);
        // Negative service or command ids are treated as stream corruption.
        if (unpackResponse.header.getServiceId() < 0 || unpackResponse.header.getCommandId() < 0) {
            throw new PacketException("invalid headers, connection may be corrupted");
        }
        return unpackResponse;
    }

    private AIResponse.Response unpackResponse(byte[] bArr) {
        SparseValueMap packetReader = new SparseValueMap(bArr);
        PacketHeader header = new PacketHeader();
        packetReader.read(header);
        NimLog.d("QuicPackagePacker", "unpackResponse " + header);
        if (header.isPacked()) {
            ByteBuffer payload = PayloadReader.unpack(packetReader);
            packetReader = new SparseValueMap(payload);
            // The body now reads the unpacked payload, so the packed flag is cleared to keep the
            // header consistent with it.
            header.clearPacked();
        }
        AIResponse.Response response = new AIResponse.Response();
        response.header = header;
        response.body = packetReader;
        return response;
    }

    @Override
    public void reset() {
        if (this.decoder != null) {
            this.decoder.reset();
        }
    }

    @Override
    public Packet pack(ReqContext.Request request) {
        return this.packer.pack(request);
    }

    @Override
    public void onDecodeException(ByteBuffer byteBuffer, int i, int i2, String str) {
        NimLog.warn("QuicPackagePacker", "on decode exception,sid=" + i + ", cid=" + i2 + ", desc=" + str);
    }

    private static class QuicPacketPacker {
        public Packet pack(ReqContext.Request request) {
            Packet packet = PacketPacker.pack(request, false);
            NimLog.d("QuicPackagePacker", "send " + request.header);
            return packet;

        }
    }

    private static class QuicFrameDecoder extends FrameDecoder {

        public QuicFrameDecoder() {
        }

        public byte[] readFrame(ByteBuffer byteBuffer) {
            return decodeFrame(byteBuffer);
        }

        // Reads the 4-byte length prefix once, then returns the whole packet when it is fully buffered.
        protected byte[] decodeFrame(ByteBuffer byteBuffer) {
            // A packetSize of zero or below means no frame header has been read yet, so the 4-byte
            // prefix is consumed; otherwise the header was read on an earlier call and only the
            // body is awaited.
            if (packetSize <= 0) {
                if (byteBuffer.remaining() < 4) {
                    return null;
                }
                byteBuffer.get(headerBytes);
                payloadSize = ByteUtil.decodeLength(headerBytes);
                // The header length comes from re-encoding the decoded payload size, so packetSize
                // covers the whole frame; for example, a payload size of 100 whose encoding takes
                // 2 bytes gives a packetSize of 102.
                headerSize = ByteUtil.encodeLength(payloadSize).length;
                packetSize = headerSize + payloadSize;
                if (payloadSize < 0 || packetSize < 4) {
                    int invalidSize = payloadSize;
                    reset();
                    throw new IllegalArgumentException("invalid frame length: " + invalidSize);
                }
            }
            NimLog.trace("core", String.format("received packetSize: %d, readableBytes: %d", packetSize, byteBuffer.remaining()));
            // The 4 prefix bytes are already consumed, so only packetSize - 4 more are needed;
            // with a packetSize of 102 that is 98 bytes.
            if (byteBuffer.remaining() < packetSize - 4) {
                return null;
            } else {
                byte[] bArr = new byte[(headerSize + payloadSize)];
                // The frame is rebuilt from the saved 4 prefix bytes plus the body, then reset
                // clears the state for the next frame.
                System.arraycopy(headerBytes, 0, bArr, 0, 4);
                byteBuffer.get(bArr, 4, packetSize - 4);
                reset();
                return bArr;
            }
        }
    }
}
