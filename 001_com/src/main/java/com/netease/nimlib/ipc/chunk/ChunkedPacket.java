/*
 * Carries a request or payload across Parcel-based IPC as header bytes plus body bytes, cutting
 * bodies larger than 131072 bytes into pieces and joining them again on the receiving side. The
 * sender builds a packet, calls split, and writes each piece with writeToParcel. The first piece
 * carries the header and totalSize, while later pieces share its packetId and carry totalSize 0.
 * CREATOR hands each received parcel to assemble, which parks partial packets in a static map
 * keyed by packetId and returns null until the body reaches totalSize. The pieces of one packet
 * must arrive in order, because each is appended after the bytes already held.
 */
package com.netease.nimlib.ipc.chunk;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 大缓冲区处理类，按 128KB 分块在 IPC 中传输
 */
public class ChunkedPacket implements Parcelable {

    /**
     * Shared by every chunk split from one packet; the receiver uses it to find the partly
     * assembled packet.
     */
    public int packetId;
    private int flags;
    /**
     * Body length, set by split on the first chunk only; later chunks keep 0, which is how
     * assemble tells them apart.
     */
    private int totalSize;
    /**
     * Serialized PacketHeader; null on chunks that split creates after the first one and on
     * parcels that carried no header bytes.
     */
    private ByteBuffer header;
    /**
     * On the sender, the bytes from position to limit are what gets sent; on the receiver,
     * position counts the bytes received until CREATOR flips it.
     */
    private ByteBuffer body;

    /**
     * 序号生成器
     */
    private static final class SequenceCounter {

        /**
         * Process-wide, so the first id handed out is 1.
         */
        private static AtomicInteger counter = new AtomicInteger(0);

        public static int next() {
            return counter.incrementAndGet();
        }
    }

    /**
     * Used only by split and read, which fill in the fields afterward.
     */
    private ChunkedPacket() {
    }

    /**
     * 构造一个大缓冲区数据包
     *
     * @param packet 网络请求包
     */
    public ChunkedPacket(BaseRequest packet) throws Exception {
        packetId = SequenceCounter.next();

        PackWriter headerWriter = new PackWriter();
        packet.getHeader().writeTo(headerWriter);
        header = headerWriter.toByteBuffer();

        // A null body writer yields an empty buffer, so body is never null and write and
        // isComplete need no null check.
        PackWriter bodyWriter = packet.packBody();
        if (bodyWriter != null) {
            body = bodyWriter.toByteBuffer();
        } else {
            body = ByteBuffer.allocate(0);
        }
        flags = packet.getFlags();
    }

    /**
     * 构造一个大缓冲区数据包
     *
     * @param attachment 附件数据包
     */
    public ChunkedPacket(Response.Payload attachment) {
        packetId = SequenceCounter.next();

        PackWriter headerWriter = new PackWriter();
        attachment.header.writeTo(headerWriter);
        header = headerWriter.toByteBuffer();
        PackReader bodyReader = attachment.body;
        if (bodyReader != null) {
            body = bodyReader.duplicateBuffer();
        } else {
            body = ByteBuffer.allocate(0);
        }
        flags = attachment.flags;
    }

    private int bodyRemaining() {
        return body.remaining();
    }

    /**
     * 将超大缓冲区分解成小缓冲区块
     *
     * @return 小缓冲区块列表
     */
    public List<ChunkedPacket> split() {
        return ChunkCodec.split(this);
    }

    /**
     * 从包头数据解析出包头
     *
     * @return 包头，没有包头数据时为 null
     */
    public PacketHeader toPacket() {
        if (header != null) {
            PacketHeader p = new PacketHeader();
            PackReader reader = new PackReader(header);
            p.readFrom(reader);
            return p;
        }
        return null;
    }

    public ByteBuffer getBody() {
        return body;
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ChunkCodec.write(out, this);
    }

    public static final Creator<ChunkedPacket> CREATOR = new Creator<ChunkedPacket>() {

        @Override
        public ChunkedPacket createFromParcel(Parcel in) {
            ChunkedPacket packet = ChunkCodec.assemble(in);
            if (packet != null) {
                // After assembly the position equals the byte count, so flip exposes the body from
                // 0 to totalSize for reading.
                packet.body.flip();
            }
            return packet;
        }

        @Override
        public ChunkedPacket[] newArray(int size) {
            return new ChunkedPacket[size];
        }
    };

    /**
     * 大缓冲区包编解码
     */
    private static class ChunkCodec {

        private static SparseArray<ChunkedPacket> pending = new SparseArray<>();

        /**
         * 将包组装并还原
         *
         * @param in IPC中传来的Parcel型数据包
         * @return 组装后的包，尚未收齐或数据不完整时为 null
         */
        static ChunkedPacket assemble(Parcel in) {
            // A piece that is complete on its own (an empty body, or the whole body in one piece)
            // is returned at once. A first piece of several is parked. A later piece is appended
            // to its parked packet, and a later piece whose packet is unknown is dropped.
            ChunkedPacket chunk = read(in);
            if (chunk == null) {
                return null;
            }
            if (isComplete(chunk)) {
                return chunk;
            } else if (chunk.totalSize > 0) {
                pending.put(chunk.packetId, chunk);
            } else {
                ChunkedPacket current = pending.get(chunk.packetId);
                if (current != null) {
                    int incoming = chunk.body.remaining();
                    // More bytes than totalSize leaves room for means the pieces don't match, so
                    // the whole partial packet is discarded.
                    if (incoming > current.totalSize - current.body.position()) {
                        pending.remove(current.packetId);
                        return null;
                    }
                    current.body = ensureRoom(current.body, incoming, current.totalSize);
                    current.body.put(chunk.body);
                    if (isComplete(current)) {
                        pending.remove(current.packetId);
                        return current;
                    }
                }
            }

            return null;
        }

        private static ByteBuffer ensureRoom(ByteBuffer buf, int needed, int limit) {
            if (buf.remaining() >= needed) {
                return buf;
            }
            // Growth doubles capacity but never goes past totalSize. With totalSize 300000 and
            // 131072 bytes held, adding 131072 grows the buffer to 262144, then adding 37856 grows
            // it to min(524288, 300000) = 300000. The long math keeps the doubling from
            // overflowing int.
            long doubled = (long) buf.capacity() * 2;
            int capacity = (int) Math.min(limit, Math.max(doubled, (long) buf.position() + needed));
            ByteBuffer grown = ByteBuffer.allocate(capacity);
            // flip limits the copy to the bytes already received, and grown ends with its position
            // after them, ready for the next put.
            buf.flip();
            grown.put(buf);
            return grown;
        }

        private static boolean isComplete(ChunkedPacket current) {
            // A zero-capacity body means an empty packet; otherwise the position must reach
            // totalSize.
            return current.body.capacity() == 0 || (current.totalSize > 0 && current.body.position() == current.totalSize);
        }

        /**
         * 将包拆分并分割
         *
         * @param packet 要拆分的大缓冲包
         * @return 拆分后的包列表
         */
        static List<ChunkedPacket> split(ChunkedPacket packet) {
            // A totalSize of 300000 gives count (299999 / 131072) + 1 = 3, while a totalSize of 0
            // gives count 1, so the packet is sent alone.
            packet.totalSize = packet.bodyRemaining();
            int count = (packet.totalSize - 1) / 131072 + 1;
            List<ChunkedPacket> chunks = new ArrayList<>(count);
            chunks.add(packet);
            for (int i = 1; i < count; i++) {
                ChunkedPacket chunk = new ChunkedPacket();
                chunk.packetId = packet.packetId;
                chunk.flags = packet.flags;
                // Each duplicate shares the bytes but starts i*131072 past the original position.
                // Since write sends at most 131072 bytes from there, the pieces don't overlap.
                // Only the first chunk keeps the header, and later ones have totalSize 0.
                chunk.body = packet.body.duplicate();
                chunk.body.position(packet.body.position() + i * 131072);
                chunks.add(chunk);
            }
            return chunks;
        }

        /**
         * 写包数据到Parcel里
         *
         * @param out   输出到IPCParcel
         * @param chunk 要写到Parcel的数据包
         */
        static void write(Parcel out, ChunkedPacket chunk) {
            out.writeInt(chunk.packetId);
            out.writeInt(chunk.flags);
            // A header size of 0 tells read not to expect a byte array. Otherwise writeByteArray
            // adds its own length prefix, which createByteArray reads back.
            if (chunk.header == null || chunk.header.remaining() <= 0) {
                out.writeInt(0);
            } else {
                out.writeInt(chunk.header.limit());
                out.writeByteArray(chunk.header.array(), 0, chunk.header.limit());
            }
            out.writeInt(chunk.totalSize);
            if (chunk.body.remaining() > 0) {
                int writeSize = Math.min(chunk.body.remaining(), 131072);
                out.writeInt(writeSize);
                // Copies from the backing array starting at the buffer's position, so the body
                // must be array-backed.
                out.writeByteArray(chunk.body.array(), chunk.body.position(), writeSize);
            } else {
                out.writeInt(0);
            }
        }

        /**
         * 从Parcel读取
         *
         * @param in IPCParcel
         * @return 数据包
         */
        static ChunkedPacket read(Parcel in) {
            ChunkedPacket chunk = new ChunkedPacket();
            chunk.packetId = in.readInt();
            chunk.flags = in.readInt();

            // Mirrors write field by field, returning null when a byte array is missing or its
            // length doesn't fit the declared sizes.
            int headerSize = in.readInt();
            if (headerSize > 0) {
                byte[] headerBytes = in.createByteArray();
                if (headerBytes == null) {
                    return null;
                }
                chunk.header = ByteBuffer.wrap(headerBytes);
            }
            chunk.totalSize = in.readInt();
            int bodySize = in.readInt();
            if (bodySize > 0) {
                byte[] buffer = in.createByteArray();
                if (buffer == null || buffer.length < bodySize
                        || (chunk.totalSize > 0 && bodySize > chunk.totalSize)) {
                    return null;
                }
                // Later pieces are wrapped for reading with position 0 and limit bodySize. A
                // single-piece body is marked full by moving its position to the end, so
                // isComplete treats it as done.
                if (chunk.totalSize <= 0) {
                    chunk.body = ByteBuffer.wrap(buffer, 0, bodySize);
                } else if (chunk.totalSize == bodySize) {
                    chunk.body = ByteBuffer.wrap(buffer);
                    chunk.body.position(bodySize);
                } else {
                    // 首块：按已收到的大小分配，后续块追加时再扩容至总大小
                    chunk.body = ByteBuffer.allocate(bodySize);
                    chunk.body.put(buffer, 0, bodySize);
                }
            } else {
                chunk.body = ByteBuffer.allocate(0);
            }
            return chunk;
        }
    }
}
