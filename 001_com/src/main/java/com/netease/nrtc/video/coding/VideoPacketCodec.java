/*
 * Serializes a video frame's metadata and payload into a byte array and parses it back, using one
 * of three wire layouts chosen by a version number. Each direction owns one Marshallable, which
 * every call rebinds to the given array, so calls on one instance must not overlap. Version 0 uses
 * a 20-byte header: payload length, timestamp, width and height. Versions 1 and 2 start with a
 * header size (24 when packed), then the timestamp, 16-bit width and height, four single-byte
 * fields and the frame size. Both directions return the marshaller position after the payload, or
 * -1 on failure.
 */
package com.netease.nrtc.video.coding;

import com.netease.nrtc.video.VideoFrameInfo;
import com.netease.yunxin.base.marshaller.Marshallable;
import com.netease.yunxin.base.trace.Trace;

public class VideoPacketCodec {

    public static class VideoPacketUnpacker {
        private Marshallable marshaller = new Marshallable();
        /**
         * Returns the marshaller position after the payload, or -1 for an unknown version, a bad
         * length or a caught exception. decodedFrame.data is passed as the copy destination for
         * the payload.
         */
        public int unpack(byte[] bytes, int len, VideoFrameInfo decodedFrame, int ver) {
            switch (ver) {
                case 0:
                    return unpackVer0(bytes, len, decodedFrame);

                case 1:
                    return unpackVer1(bytes, len, decodedFrame);

                case 2:
                    return unpackVer2(bytes, len, decodedFrame);

                default:
                    return -1;
            }
        }

        private int unpackVer0(byte[] bytes, int len, VideoFrameInfo decodedFrame) {
            try {
                marshaller.unmarshall(bytes);
                int dataLen = marshaller.popInt();
                // The 20 is the version 0 header: a 4-byte length, an 8-byte timestamp, and 4-byte
                // width and height. For example, with len 120 the payload may be at most 100
                // bytes.
                if (len > bytes.length || dataLen < 0 || dataLen > len - 20) {
                    Trace.e("VideoPacket", "unpackVer0 invalid length, in->" + len + ", data->" + dataLen);
                    return -1;
                }
                decodedFrame.dataLen = dataLen;
                decodedFrame.timestamp = marshaller.popInt64();
                decodedFrame.width = (short)marshaller.popInt();
                decodedFrame.height = (short)marshaller.popInt();
                marshaller.popBytes(decodedFrame.data, decodedFrame.dataLen);

                return marshaller.position();
            } catch (Exception e) {
                Trace.e("VideoPacket", "unpackVer0 error, in->" + len + ", error->" + e.getMessage());
            }

            return -1;
        }

        /**
         * The first int is the header size, and the payload length is the rest of len. For
         * example, len 1024 with header 24 gives 1000. Header fields are popped before validation,
         * but the check must still come before popBytes, which uses the derived dataLen.
         */
        private int unpackVer1(byte[] bytes, int len, VideoFrameInfo decodedFrame) {
            try {
                marshaller.unmarshall(bytes);
                int sarFlag = marshaller.popInt();

                decodedFrame.dataLen = len - sarFlag;
                decodedFrame.timestamp = marshaller.popInt64();
                decodedFrame.width = marshaller.popShort();
                decodedFrame.height = marshaller.popShort();
                decodedFrame.spatialLayer = marshaller.popByte();
                decodedFrame.flags = marshaller.popByte();
                decodedFrame.temporalLayer = marshaller.popByte();
                marshaller.popByte();   // reserved option
                decodedFrame.frameSize = marshaller.popInt();

                if (!isValidHeader(sarFlag, len, bytes)) {
                    Trace.e("VideoPacket", "unpackVer1 invalid header, in->" + len + ", header->" + sarFlag);
                    return -1;
                }

                // The payload is read straight after the 24 parsed header bytes, without seeking
                // to the stated header size.
                marshaller.popBytes(decodedFrame.data, decodedFrame.dataLen);

                return marshaller.position();
            } catch (Exception e) {
                Trace.e("VideoPacket", "unpackVer1 error, in->" + len + ", error->" + e.getMessage());
            }

            return -1;
        }

        private int unpackVer2(byte[] bytes, int len, VideoFrameInfo decodedFrame) {
            try {
                marshaller.unmarshall(bytes);
                int sarFlag = marshaller.popInt();

                decodedFrame.dataLen = len - sarFlag;
                decodedFrame.timestamp = marshaller.popInt64();
                decodedFrame.width = marshaller.popShort();
                decodedFrame.height = marshaller.popShort();
                decodedFrame.spatialLayer = marshaller.popByte();
                decodedFrame.flags = marshaller.popByte();
                decodedFrame.temporalLayer = marshaller.popByte();
                // Only the low two bits carry rotation, so at most four values reach RotationCodec
                // and the upper bits are ignored.
                byte rotationValue = (byte)(marshaller.popByte() & (byte)0x03);
                decodedFrame.rotation = RotationCodec.fromByte(rotationValue);
                decodedFrame.frameSize = marshaller.popInt();

                if (!isValidHeader(sarFlag, len, bytes)) {
                    Trace.e("VideoPacket", "unpackVer2 invalid header, in->" + len + ", header->" + sarFlag);
                    return -1;
                }

                // Seeking to the stated header size skips any header bytes beyond the 24 parsed
                // here, so a longer header still lands on the payload.
                marshaller.position(sarFlag);
                marshaller.popBytes(decodedFrame.data, decodedFrame.dataLen);

                return marshaller.position();
            } catch (Exception e) {
                Trace.e("VideoPacket", "unpackVer2 error, in->" + len + ", error->" + e.getMessage());
            }

            return -1;
        }

        /**
         * A header must cover at least the 24 fixed bytes and fit within len, and len must fit
         * within the array. For example, header 24 with len 20 fails.
         */
        private static boolean isValidHeader(int headerSize, int len, byte[] bytes) {
            return bytes != null && len >= 0 && len <= bytes.length
                    && headerSize >= 24 && headerSize <= len;
        }
    }

    public static class VideoPacketPacker {
        private Marshallable marshaller = new Marshallable();

        /**
         * Writes frameInfo into bytes through the marshaller and returns its position after the
         * payload. Returns -1 for an unknown version or for an array too small to hold the header
         * plus dataLen.
         */
        public int pack(VideoFrameInfo frameInfo, byte[] bytes, int ver) {
            switch (ver) {
                case 0:
                    return packVer0(frameInfo, bytes);

                case 1:
                    return packVer1(frameInfo, bytes);

                case 2:
                    return packVer2(frameInfo, bytes);

                default:
                    return -1;
            }
        }

        private int packVer0(VideoFrameInfo frameInfo, byte[] bytes) {
            // Version 0 needs 20 header bytes plus the payload, so dataLen 1000 requires an array
            // of at least 1020.
            if (bytes.length < frameInfo.dataLen + 20)
                return -1;

            marshaller.wrap(bytes);

            marshaller.pushInt(frameInfo.dataLen)
                      .pushInt64(frameInfo.timestamp);

            marshaller.pushInt(frameInfo.width)
                      .pushInt(frameInfo.height);

            marshaller.pushBytes(frameInfo.data, frameInfo.dataLen);

            return marshaller.position();
        }

        private int packVer1(VideoFrameInfo frameInfo, byte[] bytes) {
            if (bytes.length < frameInfo.dataLen + 24)
                return -1;

            marshaller.wrap(bytes);

            // Version 1 and 2 readers take this value as the header size and derive the payload
            // length from it.
            marshaller.pushInt(24)  // fixed header sizeof
                      .pushInt64(frameInfo.timestamp);

            // Width and height are truncated to 16 bits, so values above 32767 come back negative
            // when read as shorts.
            marshaller.pushShort((short)frameInfo.width)
                      .pushShort((short)frameInfo.height);

            marshaller.pushByte(frameInfo.spatialLayer)
                      .pushByte(frameInfo.flags);

            marshaller.pushByte(frameInfo.temporalLayer)
                      .pushByte((byte)0);   // reserved

            marshaller.pushInt(frameInfo.frameSize);

            marshaller.pushBytes(frameInfo.data, frameInfo.dataLen);

            return marshaller.position();
        }

        private int packVer2(VideoFrameInfo frameInfo, byte[] bytes) {
            if (bytes.length < frameInfo.dataLen + 24)
                return -1;

            marshaller.wrap(bytes);

            marshaller.pushInt(24)
                      .pushInt64(frameInfo.timestamp);

            marshaller.pushShort((short)frameInfo.width)
                      .pushShort((short)frameInfo.height);

            marshaller.pushByte(frameInfo.spatialLayer)
                      .pushByte(frameInfo.flags);

            marshaller.pushByte(frameInfo.temporalLayer);

            // Rotation occupies the byte that version 1 writes as zero, and the reader keeps only
            // its low two bits.
            byte rotationValue = RotationCodec.toByte(frameInfo.rotation);
            marshaller.pushByte(rotationValue);

            marshaller.pushInt(frameInfo.frameSize);

            marshaller.pushBytes(frameInfo.data, frameInfo.dataLen);

            return marshaller.position();
        }
    }
}
