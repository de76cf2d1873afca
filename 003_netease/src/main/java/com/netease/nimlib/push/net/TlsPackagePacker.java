package com.netease.nimlib.push.net;

import com.netease.nimlib.biz.event.BizEvent;
import com.netease.nimlib.biz.request.BizRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.codec.LengthCodec;
import com.netease.nimlib.push.packet.codec.PackedPacket;
import com.netease.nimlib.push.packet.codec.PacketCompressor;
import com.netease.nimlib.push.packet.codec.UnpackException;
import com.netease.nimlib.push.packet.codec.Unpacker;

import java.nio.ByteBuffer;

/**
 * tls/tcp协议打包器
 */
public class TlsPackagePacker implements PacketPacker {

    private final TlsPackageReader reader = new TlsPackageReader();

    @Override
    public BizEvent.Message decode(ByteBuffer buffer) throws UnpackException {
        byte[] packetByte = reader.readPacket(buffer);
        if (packetByte == null) {
            return null;
        }
        BizEvent.Message eventMsg = unpackResponse(packetByte);
        if (eventMsg.packet.getServiceId() < 0 || eventMsg.packet.getCommandId() < 0) {
            throw new UnpackException("invalid headers, connection may be corrupted");
        }
        return eventMsg;
    }

    @Override
    public void reset() {
        reader.reset();
    }

    @Override
    public PackedPacket pack(BizRequest.Message requestMsg) {
        PackedPacket packet = PacketEncoder.encode(requestMsg, false);
        NimLog.info("TLSPackagePacker", "send " + requestMsg.request);
        return packet;
    }

    @Override
    public void onDecodeError(ByteBuffer readBuffer, int headerLen, int packetLen, String errDesc) {
        NimLog.warn("TLSPackagePacker", "on decode exception," + "sid=" + headerLen + ", cid=" + packetLen + ", desc=" + errDesc);
    }

    private BizEvent.Message unpackResponse(byte[] buffer) {
        Unpacker input = new Unpacker(buffer);
        PacketHeader packet = new PacketHeader();
        input.readHeader(packet);
        NimLog.info("TLSPackagePacker", "unpackResponse " + packet);
        if (packet.isCompressed()) {
            ByteBuffer body = PacketCompressor.decompress(input);
            input = new Unpacker(body);
            packet.clearCompressed();
        }

        BizEvent.Message responseMessage = new BizEvent.Message();

        responseMessage.packet = packet;
        responseMessage.body = input;

        return responseMessage;
    }

    private static class TlsPackageReader extends PacketReader {

        byte[] readPacket(ByteBuffer readBuffer) {
            if (packetSize <= 0) {
                if (readBuffer.remaining() < 4) {
                    return null;
                }
                readBuffer.get(header);
                payloadLength = LengthCodec.decodeLength(header);
                prefixLength = LengthCodec.encodeLength(payloadLength).length;
                packetSize = prefixLength + payloadLength;
            }

            NimLog.verbose("TLSPackagePacker", "received packetSize: " + packetSize + ", readableBytes: " + readBuffer.remaining());
            if (readBuffer.remaining() < packetSize - 4) {
                return null;
            }
            byte[] dst = new byte[prefixLength + payloadLength];
            System.arraycopy(header, 0, dst, 0, 4);
            readBuffer.get(dst, 4, packetSize - 4);
            reset();
            return dst;
        }
    }


}
