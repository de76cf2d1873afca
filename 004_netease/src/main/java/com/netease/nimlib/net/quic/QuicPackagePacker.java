/*
 * Frames and parses packets carried over QUIC. Incoming bytes go through decode, where
 * PacketReader builds up a length-prefixed frame across calls using read state kept in its
 * HeaderReadState fields. parseResponse then unpacks the header and, when the header is flagged as
 * compressed, decompresses the body. PacketSender encodes outgoing requests through PacketEncoder,
 * and reset() drops a partly read frame so the next bytes start a new one.
 */
package com.netease.nimlib.net.quic;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.HeaderReadState;
import com.netease.nimlib.push.net.PacketEncoder;
import com.netease.nimlib.push.net.PacketProcessor;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.marshal.PacketDecompressor;
import com.netease.nimlib.push.packet.marshal.PacketException;
import com.netease.nimlib.push.packet.marshal.PacketMarshaller;
import com.netease.nimlib.push.packet.marshal.PacketUnpacker;
import com.netease.nimlib.push.packet.marshal.PacketWrapper;

import java.nio.ByteBuffer;

/**
 * encode/decode data
 */
public class QuicPackagePacker implements PacketProcessor {

    private final PacketReader reader;

    private final PacketSender sender;

    public QuicPackagePacker() {
        sender = new PacketSender();
        reader = new PacketReader();
    }

    private static class PacketReader extends HeaderReadState {

        public PacketReader() {
        }

        public byte[] decode(ByteBuffer buf) {
            return readPacket(buf);
        }

        // the length header is read as 4 bytes
        protected byte[] readPacket(ByteBuffer input) {
            // A non-positive packetSize means no header has been read yet for this frame, so the
            // first 4 bytes are consumed. These 4 bytes may include payload when the varint header
            // is shorter than 4 bytes.
            if (packetSize <= 0) {
                if (input.remaining() < 4) {
                    return null;
                }
                input.get(headerBuf);
                payloadSize = PacketMarshaller.decodeVarint(headerBuf);
                headerLength = PacketMarshaller.encodeVarint(payloadSize).length;
                // Rejects negative sizes, sizes whose sum with the header would overflow int, and
                // frames shorter than the 4 bytes already consumed.
                if (payloadSize < 0 || payloadSize > Integer.MAX_VALUE - headerLength
                        || headerLength + payloadSize < 4) {
                    // Kept in a local before reset() so the message reports the size that was
                    // read.
                    int invalidSize = payloadSize;
                    reset();
                    throw new IllegalStateException("invalid packet size: " + invalidSize);
                }
                packetSize = headerLength + payloadSize;
            }
            NimLog.verbose("QuicPackagePacker", String.format("received packetSize: %d, readableBytes: %d", packetSize, input.remaining()));
            // Example: headerLength 2 and payloadSize 200 give packetSize 202. Null is returned
            // until 198 more bytes are readable; then the 4 saved bytes and those 198 fill a
            // 202-byte array.
            if (input.remaining() < packetSize - 4) {
                return null;
            } else {
                final byte[] output = new byte[headerLength + payloadSize];
                System.arraycopy(headerBuf, 0, output, 0, 4);
                input.get(output, 4, packetSize - 4);
                reset();
                return output;
            }
        }
    }

    private static class PacketSender {

        public PacketWrapper send(RequestContext.Entry requestContext) {
            PacketWrapper packetWrapper = PacketEncoder.encode(requestContext, false);
            NimLog.d("QuicPackagePacker", "send " + requestContext.request);
            return packetWrapper;
        }
    }

    @Override
    public Response.DecodedPacket decode(ByteBuffer input) throws PacketException {
        byte[] output;
        // A null result means the frame is incomplete and the caller must supply more bytes. A bad
        // length becomes a PacketException.
        try {
            output = reader.decode(input);
        } catch (IllegalStateException e) {
            throw new PacketException("invalid packet length, connection may be corrupted");
        }
        if (output == null) {
            return null;
        }
        Response.DecodedPacket decodedPacket = parseResponse(output);
        // Negative service or command ids are treated as a corrupted stream.
        if (decodedPacket.header.getServiceId() >= 0 && decodedPacket.header.getCommandId() >= 0) {
            return decodedPacket;
        } else {
            throw new PacketException("invalid headers, connection may be corrupted");
        }
    }

    private Response.DecodedPacket parseResponse(byte[] data) {

        PacketUnpacker fo = new PacketUnpacker(data);

        PacketHeader ah = new PacketHeader();
        fo.unmarshal(ah);
        NimLog.d("QuicPackagePacker", "unpackResponse " + ah);

        // Decompressing replaces the unpacker with one over the plain body and clears the flag, so
        // consumers see an uncompressed packet.
        if (ah.isCompressed()) {
            ByteBuffer decompressedBody = PacketDecompressor.decompress(fo);
            fo = new PacketUnpacker(decompressedBody);
            ah.clearCompressed();
        }
        Response.DecodedPacket packet = new Response.DecodedPacket();
        packet.header = ah;
        packet.body = fo;
        return packet;
    }

    @Override
    public void reset() {
        if (reader != null) {
            reader.reset();
        }
    }

    @Override
    public PacketWrapper encode(RequestContext.Entry requestContext) {
        return sender.send(requestContext);
    }

    /**
     * Only logs the failed packet's ids and description; the buffer itself is not processed.
     */
    @Override
    public void dispatchBuffer(ByteBuffer byteBuffer, int sid, int cid, String desc) {
        NimLog.f("QuicPackagePacker", "on decode exception,sid=" + sid + ", cid=" + cid + ", desc=" + desc);
    }
}
